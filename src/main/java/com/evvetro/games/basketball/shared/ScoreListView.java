/*
 * A ListView for score tables: callers add title and score pairs with addRow, and the ScoreAdapter
 * built in the constructor reads them from the shared rows list.
 */
package com.evvetro.games.basketball.shared;

import android.content.Context;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.evvetro.games.basketball.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ScoreListView extends ListView {

	public ScoreListView(Context context) {
		super(context);
		this.context = context;
		// -1 leaves every row unhighlighted, because the adapter compares this with position + 1.
		selectedPosition = -1;
		rows = new ArrayList();
		adapter = new ScoreAdapter(this, context, keys, viewIds);
		setAdapter(adapter);
		setSelector(R.color.empty);
		setDividerHeight(0);
		setCacheColorHint(Color.TRANSPARENT);
	}

	public final void addRow(String title, String score) {
		Map map = new HashMap();
		map.put("title", title);
		map.put("score", score);
		// Only the backing list changes; the adapter is not notified here.
		rows.add(map);
	}

	String keys[] = {"title", "score"};
	int viewIds[] = {R.id.itemTitle, R.id.itemScore};
	SimpleAdapter adapter;
	ArrayList rows;
	int selectedPosition;
	Context context;
}
