/*
 * Shows fixtures in a list. When the flag equals the truestr resource, each row also gets a
 * checkbox that marks its fixture as virtual. Rows are bound through FixtureHolder. Checkbox
 * clicks go to FixtureCheckListener, which updates the fixture and calls saveFixture to write it
 * to the fixtures database for this adapter's league. addFixture appends to the adapter's storage
 * and redraws the list on the fixtures fragment.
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
import android.widget.CheckBox;
import android.widget.TextView;

import com.velriro.livescore.droid.R;
import com.velriro.livescore.droid.data.Fixture;
import com.velriro.livescore.droid.data.FixturesDatabase;
import com.velriro.livescore.droid.fragments.Fixtures_Fragment;

import java.util.ArrayList;
import java.util.HashMap;

public class FixtureAdapter extends ArrayAdapter {
    /**
     * Compared with the truestr resource to decide whether rows show a checkbox. The empty default
     * means no checkbox until addFixture or the second constructor sets it.
     */
    String flag = "";
    private Context context;
    /**
     * Null when the adapter is built with the league-only constructor. In that case getView reads
     * fixtures through getItem instead.
     */
    private ArrayList items = null;
    /**
     * Passed to the database on every save, to choose which league's match is updated.
     */
    String league = "";

    public FixtureAdapter(Context context, int resource, String league) {
        super(context, resource);
        this.context = context;
        this.league = league;
    }

    public FixtureAdapter(Context context, int resource, ArrayList list, String league, String flag) {
        super(context, resource, list);
        this.context = context;
        this.items = list;
        this.league = league;
        this.flag = flag;
    }

    /**
     * Team names are parsed as HTML, with the mode-taking call on API 24 (N) and later and the
     * single-argument call before that.
     */
    @SuppressWarnings("deprecation")
    private Spanned toSpanned(String s) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(s);
        }
    }

    private String loadString(int res) {
        return context.getResources().getString(res);
    }

    /**
     * Collects match number, teams, date, time and the virtual marker in a map keyed by resource
     * strings. It hands the map and the league to a new FixturesDatabase. Any exception along the
     * way, including one from the database, is dropped.
     */
    void saveFixture(Fixture fixture) {
        try {
            HashMap fields = new HashMap<>();
            fields.put(loadString(R.string.matchno), fixture.getMatchNo());
            fields.put(loadString(R.string.teama), fixture.getTeamA());
            fields.put(loadString(R.string.teamb), fixture.getTeamB());
            fields.put(loadString(R.string.date), fixture.getDate());
            fields.put(loadString(R.string.time), fixture.getTime());
            // The virtual state is stored as the value1 resource when set and value0 otherwise,
            // not as a boolean.
            if (fixture.isVirtual()) {
                fields.put(loadString(R.string.vmatch), loadString(R.string.value1));
            } else {
                fields.put(loadString(R.string.vmatch), loadString(R.string.value0));
            }
            new FixturesDatabase(context).updateMatch(fields, league);
        } catch (Exception e) {
        }
    }

    /**
     * Also replaces the adapter's flag, so adding one fixture can turn checkboxes on or off for
     * every row bound afterwards.
     */
    public void addFixture(Fixture fixture, String flag) {
        this.flag = flag;
        int position = getCount();
        if (position < 0) { position = 0;}
        // Inserting at getCount appends: with 3 fixtures, the new one lands at index 3.
        insert(fixture, position);
        notifyDataSetChanged();
        // Each redraw of the fragment's static list view has its own try, so a failure in the
        // first does not skip the second.
        try {
            Fixtures_Fragment.listView.postInvalidate();
        } catch (Exception e) {
        }
        try {
            Fixtures_Fragment.listView.invalidateViews();
        } catch (Exception e) {
        }
    }

    /**
     * A recycled row reuses its holder from the tag, so findViewById runs only once per inflated
     * row.
     */
    public View getView(int position, View view, ViewGroup parent) {
        FixtureHolder holder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_item, null);
            holder = new FixtureHolder(this);
            holder.matchA = (TextView) view.findViewById(R.id.matcha);
            holder.matchB = (TextView) view.findViewById(R.id.matchb);
            holder.matchNo = (TextView) view.findViewById(R.id.matchno);
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.time = (TextView) view.findViewById(R.id.time);
            view.setTag(holder);
        } else {
            holder = (FixtureHolder) view.getTag();
        }
        // The checkbox is looked up and wired once flag equals truestr, also in a row that was
        // inflated before addFixture switched the flag.
        if (flag.equals(loadString(R.string.truestr)) && holder.checkBox == null) {
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            holder.checkBox.setOnClickListener(new FixtureCheckListener(this));
        }

        Fixture fixture;
        if (items == null) {
            fixture = (Fixture) getItem(position);
        } else {
            fixture = (Fixture) items.get(position);
        }

        holder.matchA.setText(toSpanned(fixture.getTeamA()));
        holder.matchB.setText(toSpanned(fixture.getTeamB()));
        holder.matchNo.setText(fixture.getMatchNo());
        holder.date.setText(fixture.getDate());
        holder.time.setText(fixture.getTime());
        // Only touched while the flag is on, because holder.checkBox stays null until then. The
        // tag lets the click listener find this row's fixture.
        if (flag.equals(loadString(R.string.truestr))) {
            holder.checkBox.setChecked(fixture.isVirtual());
            holder.checkBox.setTag(fixture);
        }
        // The checked rows' grey follows the position, not a recycled view that was checked before.
        view.setBackgroundColor(((AbsListView) parent).isItemChecked(position) ? Color.LTGRAY : Color.TRANSPARENT);
        return view;
    }
}
