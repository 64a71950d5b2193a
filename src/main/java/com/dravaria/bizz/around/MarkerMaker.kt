/*
 * Builds Google Maps marker options whose icon is a circular image inside an inflated marker
 * layout. makeMarker inflates a new layout on each call and has Glide load the image
 * asynchronously into that layout's image view. On success or failure, it hands the loaded bitmap
 * or a bundled fallback to createMarker, which draws the whole layout into a new bitmap. The
 * result reaches the caller only through the markerReady callback, never as a return value.
 */
package com.dravaria.bizz.around

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.dravaria.bizz.R

class MarkerMaker(val context: Context) {

    /**
     * Returns at once, and markerReady runs later, after Glide delivers a bitmap or reports a
     * failure.
     */
    fun makeMarker(imageUrl: String?, markerReady: ((MarkerOptions) -> Unit)) {
        var customMarkerView: View
        //Prepare the custom marker view
        val inflater = LayoutInflater.from(context)
        customMarkerView = inflater.inflate(R.layout.custom_marker_layout, null)
        val markerImageView = customMarkerView.findViewById(R.id.profile_image) as ImageView
        //Use Glide to asynchronously load the marker image
        Glide.with(context)
                .load(imageUrl).asBitmap()
                .into(object : BitmapImageViewTarget(markerImageView) {
                    override fun setResource(resource: Bitmap?) {
                        val marker = MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(createMarker(resource, markerImageView, customMarkerView)))
                        markerReady.invoke(marker)
                    }

                    override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                        super.onLoadFailed(e, errorDrawable)
                        // On failure the bundled R.drawable.icon_grp is decoded and used instead,
                        // so the caller still receives a marker.
                        val marker = MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(createMarker(BitmapFactory.decodeResource(markerImageView.context.resources, R.drawable.icon_grp), markerImageView, customMarkerView)))
                        markerReady.invoke(marker)
                    }
                })
    }

    /**
     * Method to create marker
     */

    internal fun createMarker(resource: Bitmap?, markerImageView: ImageView, customMarkerView: View): Bitmap {
        // A null bitmap is rejected with NullPointerException before any drawing starts.
        if (resource == null) throw NullPointerException()

        val roundedDrawable = RoundedBitmapDrawableFactory.create(context.resources, resource)
        roundedDrawable.isCircular = true
        markerImageView.setImageDrawable(roundedDrawable)
        // Measuring with UNSPECIFIED and laying out at the measured size gives the detached view
        // real dimensions, which the bitmap below depends on. Without this step the measured width
        // and height would be zero, and createBitmap would throw.
        customMarkerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        customMarkerView.layout(0, 0, customMarkerView.measuredWidth,
                customMarkerView.measuredHeight)
        customMarkerView.buildDrawingCache()
        val returnedBitmap = Bitmap.createBitmap(customMarkerView.measuredWidth, customMarkerView.measuredHeight,
                Bitmap.Config.ARGB_8888)
        val canvas = Canvas(returnedBitmap)
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN)
        val drawable = customMarkerView.background
        // The background is drawn first, then the view with its circular image on top of it.
        drawable?.draw(canvas)
        customMarkerView.draw(canvas)
        return returnedBitmap
    }
}
