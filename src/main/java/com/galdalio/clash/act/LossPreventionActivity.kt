/*
 * Shows an image loaded with Glide and lets the user save it. The back icon and the save text both
 * use LossPreventionClickListener, told apart by 0 and 1. saveImage moves the saving work onto the
 * IO dispatcher and has to be called from a coroutine.
 */
package com.galdalio.clash.act

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import app.ui.handlers.LossPreventionClickListener
import app.ui.handlers.saveImage

import com.bumptech.glide.Glide
import com.galdalio.clash.R
import com.galdalio.clash.base.BaseActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LossPreventionActivity : BaseActivity() {
    lateinit var tvSave: TextView
    lateinit var ivLossPrevention: ImageView

    // Runs the image saving work on the IO dispatcher
    suspend fun saveImage() {
        // This resolves to the imported saveImage that takes the activity, not to this member,
        // because the member takes no arguments.
        withContext(Dispatchers.IO) { saveImage(this@LossPreventionActivity) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_activity_losspre)
        val ivBack = findViewById<AppCompatImageView>(R.id.aiBack)
        ivBack.setOnClickListener(LossPreventionClickListener(this, 0))
        tvSave = findViewById<TextView>(R.id.tv_save)
        ivLossPrevention = findViewById<ImageView>(R.id.iv_gif)
        tvSave.setOnClickListener(LossPreventionClickListener(this, 1))
        // The spinner drawable shows until loading finishes, and fitCenter scales the image to fit
        // inside the view.
        Glide.with(this).load("https://cdn.example/fds/fds_bzy.png")
            .placeholder(R.drawable.spinner200px200px)
            .fitCenter().into(ivLossPrevention)
    }
}
