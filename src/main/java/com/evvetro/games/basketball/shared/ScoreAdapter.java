/*
 * Binds the title and score maps held by a ScoreListView to list_item_score rows, giving the row
 * that matches the list's selectedPosition an orange background and every other row the plain one.
 */
package com.evvetro.games.basketball.shared;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.evvetro.games.basketball.R;

final class ScoreAdapter extends SimpleAdapter {

	public ScoreAdapter(ScoreListView scoreListView, Context context, String[] keys, int[] viewIds) {
		super(context, scoreListView.rows, R.layout.list_item_score, keys, viewIds);
		this.scoreListView = scoreListView;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		View viewGroup = view.findViewById(R.id.itemContainer);

		// With the default selectedPosition of -1 no row matches, while a selectedPosition of 3
		// highlights the row at position 2.
		if (viewGroup != null) {
			// selectedPosition is 1-based, so the row at position + 1 is highlighted
			viewGroup.setBackgroundResource(position+1 == scoreListView.selectedPosition ? R.drawable.shape_list_bg_orange : R.drawable.shape_list_bg);
		}
		return view;
	}
	final ScoreListView scoreListView;
}
