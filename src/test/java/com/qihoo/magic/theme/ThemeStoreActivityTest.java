package com.qihoo.magic.theme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.qihoo.magic.theme.activity.ThemeInfoActivity;
import com.qihoo.magic.theme.activity.ThemeStoreActivity;

import info.cloneapp.belvatia.arm64.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PrefsHelper;

/** The theme store lists both theme groups, marks the theme in use, and a tap opens that theme's page. */
@RunWith(RobolectricTestRunner.class)
public class ThemeStoreActivityTest {

    @Test
    public void storeListsTheThemesMarksTheCurrentOneAndOpensTheChosenOne() {
        PrefsHelper.getPrefs().edit().putString("theme_name", "blue_theme").commit();
        ThemeStoreActivity store = Robolectric.buildActivity(ThemeStoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ThemeStoreActivity.class)).setup().get();
        RecyclerView groups = store.findViewById(R.id.hy);
        assertEquals(5, groups.getAdapter().getItemCount());

        assertEquals(store.getString(R.string.b_), title(groups, 0));
        RecyclerView first = row(groups, 1);
        assertEquals(3, first.getAdapter().getItemCount());
        assertEquals(store.getString(R.string.b9), title(groups, 3));
        assertEquals(2, row(groups, 4).getAdapter().getItemCount());

        // the theme in use (blue, second in the first group) carries the mark, the others don't
        assertEquals(View.GONE, cover(first, 0).findViewById(R.id.rh).getVisibility());
        assertEquals(View.VISIBLE, cover(first, 1).findViewById(R.id.rh).getVisibility());
        assertEquals(View.GONE, cover(first, 2).findViewById(R.id.rh).getVisibility());

        cover(first, 2).findViewById(R.id.ro).performClick();
        Intent open = shadowOf(store).getNextStartedActivity();
        assertEquals(ThemeInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("pink_theme", open.getStringExtra("selected_theme_name"));
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ru))
                .getText().toString();
    }

    private static RecyclerView row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rk);
    }

    private static View cover(RecyclerView row, int position) {
        return row.findViewHolderForAdapterPosition(position).itemView;
    }
}
