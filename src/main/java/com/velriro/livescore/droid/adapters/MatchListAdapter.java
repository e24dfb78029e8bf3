/*
 * Shows match scores in a list, one row per MatchInfo, with team names rendered as HTML and the
 * score as plain text. Rows are inflated from the score layout once, and their views are cached in
 * a ScoreHolder for reuse. Checked rows get a light grey background.
 */
package com.velriro.livescore.droid.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velriro.livescore.droid.R;
import com.velriro.livescore.droid.data.MatchInfo;

import java.util.ArrayList;

public class MatchListAdapter extends ArrayAdapter {
    private Context context;
    private ArrayList items;

    @SuppressWarnings("unchecked")
    public MatchListAdapter(Context context, int resource, ArrayList list) {
        super(context, resource, list);
        this.context = context;
        // getView reads rows from this copy taken at construction, while getCount comes from the
        // adapter's own storage. The two must therefore hold the same matches in the same order.
        items = new ArrayList();
        items.addAll(list);
    }

    @SuppressWarnings("deprecation")
    private Spanned toSpanned(String s) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(s);
        }
    }

    public View getView(int position, View view, ViewGroup parent) {
        ScoreHolder holder;
        // The match is fetched before the recycle check, so a position outside the copied list
        // throws before any view is inflated.
        MatchInfo match = (MatchInfo) items.get(position);

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_score, null);
            holder = new ScoreHolder(this);
            holder.match = (TextView) view.findViewById(R.id.match);
            holder.score = (TextView) view.findViewById(R.id.score);
            view.setTag(holder);
        } else {
            holder = (ScoreHolder) view.getTag();
        }

        holder.match.setText(toSpanned(match.getTeams()));
        holder.score.setText(match.getScore());
        // The checked rows' grey follows the position, not a recycled view that was checked before.
        view.setBackgroundColor(((AbsListView) parent).isItemChecked(position) ? Color.LTGRAY : Color.TRANSPARENT);
        return view;
    }
}
