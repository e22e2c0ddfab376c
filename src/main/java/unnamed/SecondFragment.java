package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.qihoo.magic.SpeedModeActivity;
import com.qihoo.magic.activity.BelvatiaFamilyActivity;
import com.qihoo.magic.theme.activity.ThemeStoreActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The "discover" tab: a list of the app's extra screens, each under its manifest label; a tap opens
 * it.
 */
public class SecondFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final Class<?>[] SCREENS = {
            ThemeStoreActivity.class, BelvatiaFamilyActivity.class, SpeedModeActivity.class
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        List<CharSequence> labels = new ArrayList<>();
        for (Class<?> screen : SCREENS) {
            try {
                labels.add(activity.getPackageManager()
                        .getActivityInfo(new ComponentName(activity, screen), 0)
                        .loadLabel(activity.getPackageManager()));
            } catch (Exception e) {
                labels.add(screen.getSimpleName());
            }
        }
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EventReporter.reportWithParams("click_discover_item", "screen", SCREENS[position].getSimpleName());
        startActivity(new Intent(getActivity(), SCREENS[position]));
    }
}
