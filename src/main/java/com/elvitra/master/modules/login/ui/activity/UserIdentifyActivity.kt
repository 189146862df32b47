/*
 * Collects three identity photos (card front, card back and a face shot), uploads each through
 * MainViewModel and hands their keys back to the caller. A tap records which slot is being filled
 * in uploadType. It then either opens the photo popup or starts CameraActivity, and both paths end
 * in uploadPic. The fileUploadResult observer stores the first returned key in picUrl for that
 * slot and shows the image. Once all three keys are set, picUrl is returned as the activity result
 * and the screen closes.
 */
package com.elvitra.master.modules.login.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.syvara.core.app.base.BaseToolBarActivity
import com.syvara.core.photo.photopicker.OnPhotoPickListener
import com.syvara.core.photo.photopicker.camera.CameraActivity
import com.syvara.core.utils.glide.ImageLoader
import com.elvitra.master.R
import com.elvitra.master.data.bean.UploadFilesVO
import com.elvitra.master.data.bean.login.PicTypeUrlVO
import com.elvitra.master.modules.main.model.MainViewModel
import com.elvitra.master.modules.main.model.MainViewModelFactory
import com.elvitra.master.widget.SelectPhotoOnlyPop
import org.jetbrains.anko.startActivityForResult

/**
 * 用户身份识别
 */
class UserIdentifyActivity : BaseToolBarActivity(), View.OnClickListener {

    companion object {
        /**
         * Extra key under which the finished PicTypeUrlVO is put into the result Intent.
         */
        const val IDENTIFY_URL_BEAN = "pic_url"
    }

    /**
     * Keeps the key of each uploaded slot across separate uploads and is the object returned to
     * the caller.
     */
    private val picUrl = PicTypeUrlVO()
    private lateinit var mMainViewModel: MainViewModel
    /**
     * 0 is card front, 1 is card back and 2 is face. It is -1 until the first tap, and -1 matches
     * no branch in the observer.
     */
    private var uploadType = -1
    private var photoPop: SelectPhotoOnlyPop? = null

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar(R.string.text_identify)
        toolbarDividerShow(true)
        mMainViewModel = ViewModelProviders.of(this, MainViewModelFactory()).get(MainViewModel::class.java)
        findViewById<ImageView>(R.id.iv_up_card_front).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_up_card_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_up_user_face).setOnClickListener(this)

        subscribeUI()
    }

    private fun subscribeUI() {
        // A result is applied to the slot uploadType holds when it arrives, so tapping another
        // slot before then moves it to that slot.
        mMainViewModel.fileUploadResult.observe(this, Observer<UploadFilesVO> { t ->
            hideLoading()
            t?.run {
                Toast.makeText(this@UserIdentifyActivity, "上传成功", Toast.LENGTH_SHORT).show()
                // Only the first row is read, since each upload sends a single path.
                rows?.run {
                    when (uploadType) {
                        0 -> {
                            picUrl.cardFront = get(0).key
                            ImageLoader.loadImage(findViewById<ImageView>(R.id.iv_up_card_front), get(0).sourceUrl, 10f)
                        }
                        1 -> {
                            picUrl.cardBack = get(0).key
                            ImageLoader.loadImage(findViewById<ImageView>(R.id.iv_up_card_back), get(0).sourceUrl, 10f)
                        }
                        2 -> {
                            picUrl.userFace = get(0).key
                            ImageLoader.loadImage(findViewById<ImageView>(R.id.iv_up_user_face), get(0).sourceUrl, 10f)
                        }

                    }
                }
                // The screen returns only after all three slots have a key; until then each upload
                // just updates its own image.
                if (picUrl.cardFront.isNotEmpty() && picUrl.cardBack.isNotEmpty() && picUrl.userFace.isNotEmpty()) {
                    val intent = Intent()
                    val b = Bundle()
                    b.putParcelable(IDENTIFY_URL_BEAN, picUrl)
                    intent.putExtras(b)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        })
    }

    override fun onClick(v: View?) {
        if (v == findViewById<ImageView>(R.id.iv_up_card_front)) {
            uploadType = 0
            // Card sides allow picking exactly one photo.
            showSelPicPop(1)
        } else if (v == findViewById<ImageView>(R.id.iv_up_card_back)) {
            uploadType = 1
            showSelPicPop(1)
        } else if (v == findViewById<ImageView>(R.id.iv_up_user_face)) {
            uploadType = 2
            // The face shot skips the popup and comes back through onActivityResult under request
            // code 1201.
            startActivityForResult<CameraActivity>(1201, "need_edit" to false)
        }
    }

    /**
     * 显示选择图片弹窗
     */
    private fun showSelPicPop(num: Int) {
        // The popup is built once and reused, and its photo count is set again on every show.
        if (photoPop == null) {
            photoPop = SelectPhotoOnlyPop(this, MyPhotoPickListener())
        }
        photoPop?.setTotalPhoto(num)
        // Both card sides anchor the popup to the front-card view.
        photoPop?.showAtLocation(findViewById(R.id.iv_up_card_front))
    }

    /**
     * 类：自定义拍照及选取图片接口
     */
    private inner class MyPhotoPickListener : OnPhotoPickListener {
        override fun onPhotoCapture(path: String) {
        }

        override fun onPhotoPick(userCancel: Boolean, list: MutableList<String>) {
            if (!userCancel) {
                // Only the first picked path is uploaded, matching the count of one set in
                // showSelPicPop.
                uploadPic(list[0])
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored, leaving uploadType as it was set.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1201 -> {
                    // 识别用户脸部照片
                    data?.run {
                        val filePath = getStringExtra("image_path")
                        uploadPic(filePath)
                    }
                }
            }
        }
    }

    /**
     * 上传图片
     */
    private fun uploadPic(path: String) {
        // The loading indicator stays until the fileUploadResult observer hides it.
        showLoading(null)
        mMainViewModel.fileUpload(mutableListOf(path))
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_user_identify
    }
}
