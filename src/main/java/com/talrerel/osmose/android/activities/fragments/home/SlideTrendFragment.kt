/*
 * Shows one trend slide of the home pager. At view creation it reads the trend id stored under
 * "TREND_KEY", the key HomeFragment's SlidesAdapter writes for trend pages, looks the trend up in
 * the data layer and fills the holder's name and photo. When no trend matches the id, the page
 * stays as inflated.
 */
package com.talrerel.osmose.android.activities.fragments.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.views.TalrerelImageView
import data.DataLayer
import documents.DocumentModels
import holders.ViewHolderBase

/** A trend slide of the home page, read by id: its photo and its name. */
class SlideTrendFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflateLayout(inflater, container, savedInstanceState, R.layout.fragment_trend)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A trend missing from the data layer ends the binding here, leaving the layout's own
        // content.
        val trend = DataLayer.instance().trends.find(requireArguments().getLong("TREND_KEY")) ?: return
        withView<ViewHolder> {
            name.text = trend.name()
            // The photo is optional: without one the image view is not given a Glide request.
            trend.photo()?.let { photo.set(Glide.with(this@SlideTrendFragment).load(DocumentModels.glideModel(it.asDocument()))) }
        }
    }

    /**
     * The views are looked up when the holder is built, so it must wrap a root inflated from
     * fragment_trend.
     */
    class ViewHolder(root: View) : ViewHolderBase(root) {
        val photo: TalrerelImageView = findView(R.id.fragment_trend_photo)
        val name: TextView = findView(R.id.fragment_trend_name)
    }

    override fun createViewHolder(root: View): ViewHolderBase = ViewHolder(root)
}
