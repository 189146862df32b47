/*
 * Shows the current user's profile and lets them replace the avatar. Tapping the avatar opens a
 * photo picker pop. The picked path, arriving from the pick listener or from onActivityResult with
 * request code 1201, is uploaded through MainViewModel. The first uploaded row's key is then sent
 * to UserViewModel to update the avatar. That row's URL is kept in avatar so the new image can be
 * shown once the update succeeds. The activity closes itself if the profile request returns no
 * data.
 */
package com.elvitra.master.modules.me.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.photo.photopicker.OnPhotoPickListener
import com.syvara.core.utils.GLog
import com.elvitra.master.R
import com.elvitra.master.modules.main.model.MainViewModel
import com.elvitra.master.modules.main.model.MainViewModelFactory
import com.elvitra.master.modules.me.adapter.UserTagAdapter
import com.elvitra.master.modules.me.model.UserViewModel
import com.elvitra.master.modules.me.model.UserViewModelFactory
import com.elvitra.master.widget.SelectPhotoOnlyPop
import kotlinx.android.synthetic.main.activity_user_info.*

class UserInfoActivity : BaseActivity() {
    private lateinit var mUserViewModel : UserViewModel
    private lateinit var mMainViewModel: MainViewModel
    private var photoPop: SelectPhotoOnlyPop? = null
    // URL of the most recently uploaded image, empty until an upload returns; the avatar-update
    // observer displays it.
    private var avatar=""
    override fun getLayoutId(): Int = R.layout.activity_user_info

    override fun initView(savedInstanceState: Bundle?) {
        // Both lateinit view models are assigned first because subscribeUI and getUserData
        // dereference them, and earlier access would throw UninitializedPropertyAccessException.
        mUserViewModel = ViewModelProviders
            .of(this, UserViewModelFactory())
            .get(UserViewModel::class.java)
        mMainViewModel = ViewModelProviders
            .of(this, MainViewModelFactory())
            .get(MainViewModel::class.java)
        cv_head.setOnClickListener {
            showSelPicPop(1)
        }


        subscribeUI()
        getUserData()
    }

    private fun subscribeUI() {
        mUserViewModel.getCurrentUserResult().observe(this, Observer {
            // Missing data is treated as a failed load: the message is toasted and the screen is
            // finished.
            if(it.getData()!=null){
                Glide.with(this).load(it.getData().headUrl).into(cv_head)
                tv_name.text=it.getData().name
                tv_phone.text=it.getData().phone
                // The tag list gets a horizontal layout and adapter only when it is non-empty;
                // otherwise the RecyclerView is left without an adapter.
                if(!it.getData().userTagList.isEmpty()){
                    val linearLayoutManager = LinearLayoutManager(this)
                    linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
                    rv_user_tag.layoutManager =linearLayoutManager
                    val mAdapter=UserTagAdapter(it.getData().userTagList)
                    rv_user_tag.adapter=mAdapter
                    mAdapter.notifyDataSetChanged()
                }

            }else{
                Toast.makeText(this,it.message,Toast.LENGTH_SHORT).show()
                finish()
            }


        })
        mUserViewModel.getUpdateAvatarResult().observe(this, Observer {
            if(it.isSuccess()){
                // This shows the URL saved from the upload result, not a value from this response.
                Glide.with(this).load(avatar).into(cv_head)
                Log.e("avatar",avatar)
            }
            // Any non-empty message is toasted for success and failure alike.
            if(!it.message.isNullOrEmpty()){
                Toast.makeText(this,it.message,Toast.LENGTH_SHORT).show()
            }

        })
        mMainViewModel.fileUploadResult.observe(this, Observer {
            hideLoading()
            if(it!=null){
                // Only the first uploaded row is used: its key identifies the image for the avatar
                // update, and its sourceUrl is kept for display after success.
                getUpdateAvatar(it.rows!![0].key)
                avatar=it.rows[0].sourceUrl
            }else{
                Toast.makeText(this,"图片上传失败",Toast.LENGTH_SHORT).show()
            }

        })


    }
    private fun getUserData(){
        mUserViewModel.getCurrentUser()
    }
    private fun getUpdateAvatar(avatarPrimaryKey: String){
        // The server receives the key under the single entry "avatarPrimaryKey".
        val params = mutableMapOf<String, Any>().apply {
            this["avatarPrimaryKey"] = avatarPrimaryKey
        }
        mUserViewModel.getUpdateAvatar(params)
    }
    private fun showSelPicPop(num: Int) {
        // The pop is created once and reused; num is passed to setTotalPhoto on every show, and
        // the avatar click passes 1.
        if (photoPop == null) {
            photoPop = SelectPhotoOnlyPop(this, MyPhotoPickListener())
        }
        photoPop?.setTotalPhoto(num)
        photoPop?.showAtLocation(header)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            // Only a successful result with request code 1201 and non-null data leads to an upload
            // of its "image_path" extra.
            if (requestCode == 1201) {
                data?.let {
                    val path = it.getStringExtra("image_path")
                    uploadPic(path)
                }
            }
        }
    }


    private fun uploadPic(path: String) {
        // This loading indicator is dismissed by the fileUploadResult observer.
        showLoading(null)

        mMainViewModel.fileUpload(mutableListOf(path))

    }


    // 选择图片回调接口
    private inner class MyPhotoPickListener : OnPhotoPickListener {
        override fun onPhotoCapture(path: String) {
            GLog.e("photo == $path")
        }

        /**
         * A cancelled pick does nothing; otherwise only the first path in the list is uploaded.
         */
        override fun onPhotoPick(userCancel: Boolean, list: MutableList<String>) {
            if (!userCancel) {
                uploadPic(list[0])
            }
        }
    }

}
