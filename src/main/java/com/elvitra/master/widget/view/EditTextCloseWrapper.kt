/*
 * Wraps an EditText and a close icon from an inflated layout in a horizontal LinearLayout.
 * Construction reads the styled attributes into fields, inflates the layout into this view,
 * applies those fields to the EditText, then wires the icon. The icon clears the text, and a text
 * listener shows it only while the text is not empty. Callers reach the field through getEditText,
 * getText, setTextColor and setInputType.
 */
package com.elvitra.master.widget.view

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes

import com.syvara.core.extension.onTextChanged
import com.elvitra.master.R

/**
 * wrapper
 */
class EditTextCloseWrapper : LinearLayout{

    private lateinit var mContext : Context
    private lateinit var mInflater : LayoutInflater

    //text color
    @ColorInt
    private var mTextColor : Int = 0

    //hint
    private var mHint : String = ""

    @ColorInt
    private var mHintColor : Int = 0

    //max_length
    private var mMaxLength : Int? = 0

    //text_size
    private var mTextSize : Float = 0f

    private var mInputType : Int = 0

    /**
     * The layout must be inflated after parseAttrs, because initializeEditText reads the parsed
     * fields.
     */
    constructor(context: Context, attributeSet : AttributeSet) : super(context, attributeSet){
        mContext = getContext()

        parseAttrs(context, attributeSet)
        mInflater = LayoutInflater.from(context)
        // 水平+文字从左
        orientation = HORIZONTAL
        initializeView()
    }

    private fun parseAttrs(context: Context, attributeSet: AttributeSet?) {
        if (attributeSet == null) {
            initDefault()
        } else {
            // Attributes are read by index from the etClose styleable; each default applies when
            // its attribute is absent.
            with(context.obtainStyledAttributes(attributeSet, R.styleable.etClose)) {
                mTextColor = getColor(0, context.resources.getColor(R.color.c_333333))
                mHintColor = getColor(1, context.resources.getColor(R.color.c_999999))
                // 0 means no length limit, since initializeEditText adds a LengthFilter only for
                // values above 0.
                mMaxLength = getInteger(5, 0)
                mHint = getString(3) ?: ""
                // The value is in pixels and is later applied with COMPLEX_UNIT_PX.
                mTextSize = getDimension(2, 14F)
                mInputType = getInt(4, InputType.TYPE_CLASS_TEXT)
            }
        }
    }

    private fun initDefault() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            mTextColor = context.resources.getColor(R.color.c_333333, null)
            mHintColor = context.resources.getColor(R.color.c_666666, null)
        } else {
            mHintColor = context.resources.getColor(R.color.c_666666)
            mTextColor = context.resources.getColor(R.color.c_333333)
        }
        mTextSize = 14F
    }

    private fun initializeView() {
        // Attaching to this adds the children here, so the findViewById calls that follow can find
        // etContent and ivClose.
        mInflater.inflate(R.layout.view_edit_close_layout, this, true)
        initializeEditText()
        initializeListener();
    }

    private fun initializeListener() {
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            findViewById<EditText>(R.id.etContent).setText("")
        }

        val editText = findViewById<EditText>(R.id.etContent)
        editText.onTextChanged {
            // INVISIBLE rather than GONE keeps the icon's space, so the field does not change
            // width as text appears.
            findViewById<ImageView>(R.id.ivClose).visibility = if(it.isEmpty()) View.INVISIBLE else View.VISIBLE
        }
    }

    private fun initializeEditText() {
        findViewById<EditText>(R.id.etContent).setTextColor(mTextColor)
        findViewById<EditText>(R.id.etContent).setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize)
        findViewById<EditText>(R.id.etContent).setHintTextColor(mHintColor)
        if(mHint.isNotEmpty()) findViewById<EditText>(R.id.etContent).setHint(mHint)
        findViewById<EditText>(R.id.etContent).inputType = mInputType
        mMaxLength?.let {
            if (it > 0) findViewById<EditText>(R.id.etContent).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(it))
        }
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through the context.
     */
    fun setTextColor(@ColorRes color : Int){
        this.mTextColor = this.mContext.resources.getColor(color)
        getEditText().setTextColor(mTextColor)
    }

    /**
     * The JVM name keeps this getter from clashing with getEditText() below.
     */
    @get:JvmName("editTextView")
    val editText: EditText get() = getEditText()

    fun getEditText() : EditText{
        return findViewById(R.id.etContent);
    }

    /**
     * This changes only the EditText, so mInputType keeps the value parsed from attributes.
     */
    fun setInputType(inputType :Int){
        findViewById<EditText>(R.id.etContent).inputType = inputType
    }

    /**
     * Renamed for the same reason, to avoid clashing with getText() below.
     */
    @get:JvmName("textValue")
    val text: String get() = getText()

    fun getText() : String{
        return getEditText().text.toString()
    }
}
