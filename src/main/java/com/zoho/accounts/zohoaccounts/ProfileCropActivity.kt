/*
 * Shows an image fetched from the URL in the launching intent inside a crop view, with a done and
 * a cancel button. The "imageUrl" extra must be present, since the !! assertion throws otherwise.
 * A failed load closes the screen with RESULT_CANCELED, and crop and close handling are passed to
 * CropClickListener and CloseClickListener.
 */
package com.zoho.accounts.zohoaccounts

import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.zoho.accounts.zohoutil.coillib.ImageData
import com.zoho.accounts.zohoutil.coillib.ImageErrorCodes
import com.zoho.accounts.zohoutil.coillib.ImageLoadingLibrary

internal class ProfileCropActivity : AppCompatActivity() {

    private val imageLoader = ImageLoadingLibrary()

    companion object {
        // Same value as the platform's Activity.RESULT_CANCELED, so callers treat a failed load as
        // an ordinary cancel.
        const val RESULT_CANCELED = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.crosp_layout)
        val cropButton = findViewById<ImageView>(R.id.done)
        val cancelButton = findViewById<ImageView>(R.id.cancel)
        val cropView = findViewById<PhotoCropView>(R.id.image)

        val bitmapIntent = intent
        val photoUrl: String = bitmapIntent.getStringExtra("imageUrl")!!

        val imageObj = ImageData(photoUrl)
        imageLoader.loadImage(this, imageObj, object : ImageLoadingLibrary.PhotoFetchCallback {
            override fun onSuccess(bitmap: Bitmap?) {
                cropView.setBitmap(bitmap)
            }

            override fun onError(error: ImageErrorCodes) {
                // The qualified this is needed because a bare this here is the callback object,
                // not the activity.
                setResult(RESULT_CANCELED, this@ProfileCropActivity.intent)
                finish()
            }
        })
        cropButton.setOnClickListener(CropClickListener(1, cropView, this))

        cancelButton.setOnClickListener(CloseClickListener(this, 1))
    }
}
