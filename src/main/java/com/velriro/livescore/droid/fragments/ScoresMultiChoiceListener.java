/*
 * Handles multi-select on the scores list: checked rows turn light grey, and the share or copy
 * action turns every checked MatchInfo into one line of text. onItemCheckedStateChanged recolours
 * a row as it is checked or unchecked. onActionItemClicked walks all list positions, builds the
 * text, clears the highlight of the checked rows on screen and passes the text to networkUtils
 * before finishing the action mode.
 */
package com.velriro.livescore.droid.fragments;

import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;

import com.velriro.livescore.droid.R;
import com.velriro.livescore.droid.data.MatchInfo;

class ScoresMultiChoiceListener implements AbsListView.MultiChoiceModeListener {
    final Scores_Fragment fragment;
    
    ScoresMultiChoiceListener(Scores_Fragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        String teams[]=null;
        String score[]=null;
        String str = "";
        int count = this.fragment.listView.getCount();
        SparseBooleanArray checkedPositions = this.fragment.listView.getCheckedItemPositions();
        // A checked row with teams "A vs B" and score "2 : 1" gives the line "A 2  :  1 B"; both
        // strings must contain their separator, since index 1 of each split is read.
        for (int i = 0; i < count; i++) {
            if (checkedPositions.get(i)) {
                int matchIndex = i;
                teams=((MatchInfo) this.fragment.listAdapter.getItem(matchIndex)).getTeams().split(" vs ");
                score=((MatchInfo) this.fragment.listAdapter.getItem(matchIndex)).getScore().split(" : ");
                str += teams[0].trim()+" "+score[0].trim()+"  :  "+score[1].trim()+" "+teams[1].trim()+System.getProperty("line.separator");
                // Child views exist only for the shown rows, counted from the first one shown.
                View row = this.fragment.listView.getChildAt(matchIndex - this.fragment.listView.getFirstVisiblePosition());
                if (row != null)
                    row.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        boolean actionRetValue = false;
        switch (item.getItemId()) {
            case R.id.menu_share:
                if (str != "") {
                    this.fragment.networkUtils.showShareDialog(this.fragment.getResourceString(R.string.matchscores), str);
                }
                // The action mode is finished for share and copy alike, even when no text was
                // built.
                mode.finish();
                actionRetValue = true;
                break;
            case R.id.menu_copy:
                if (str != "" && str != null) {
                    this.fragment.networkUtils.copyToClipboard(this.fragment.getResourceString(R.string.scores), str.trim());
                }
                mode.finish();
                actionRetValue = true;
                break;
            // Any other menu item returns false and leaves the mode open.
            default:
                break;
        }
        return actionRetValue;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionmode, Menu menu) {
        MenuInflater inflater = actionmode.getMenuInflater();
        inflater.inflate(R.menu.context_menu, menu);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionmode) {
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int amount,
            long droid, boolean thenewstate) {
        try {
            if (thenewstate == true) {
                // The list position becomes a child index by subtracting the first visible
                // position; a row scrolled out of view has no child, and the resulting exception
                // is swallowed.
                this.fragment.listView.getChildAt(amount - this.fragment.listView.getFirstVisiblePosition()).setBackgroundColor(Color.LTGRAY); 
            } else {
                this.fragment.listView.getChildAt(amount - this.fragment.listView.getFirstVisiblePosition()).setBackgroundColor(Color.TRANSPARENT);   
            }
        } catch (Exception er) {
            
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionmode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }
}
