/*
 * Shows the process-clean whitelist and lets the user edit it in two modes. Delete mode lists
 * whitelisted apps, each row with a remove button; add mode lists the other apps as checkboxes.
 * Rows mix WhitelistInfo items from ProcessClearWhitelistHelper with WhitelistEntry rows read from
 * a content provider filtered by clean_flag, merged by getMergedWhiteList or getMergedUnWhiteList.
 * The helper loads asynchronously, and its callback swaps the loading view for the content. In add
 * mode, checked entries get their flag set to 1 and wait in pendingEntries until the action button
 * saves them; back or finish resets them to 0.
 */
package com.qihoo.cleandroid.sdk.processclear;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.cleandroid.sdk.CleanHelper;
import com.qihoo.cleandroid.sdk.CleanIconUtil;
import com.qihoo.cleandroid.sdk.i.processclear.ProcessClearWhitelistHelper;
import com.qihoo.cleandroid.sdk.i.whitelist.WhitelistInfo;
import com.qihoo.cleandroid.sdk.utils.SystemUtils;
import com.qihoo.magic.DockerApplication;
import com.qihoo360.mobilesafe.ui.common.btn.CommonBtnA;
import com.qihoo360.mobilesafe.ui.common.layout.CommonTitleBar2;
import com.qihoo360.mobilesafe.ui.common.row.CommonListTitleIcon;

import info.cloneapp.belvatia.arm64.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.CloseUtils;
import unnamed.ButtonRow;
import unnamed.CheckBoxRow;
import unnamed.LabelButtonRow;
import unnamed.PluginDbHelper;
import unnamed.ViewStyler;
import unnamed.ViewUtils;
import unnamed.ViewUtils3;

public class ProcessClearWhitelistActivity extends Activity implements AdapterView.OnItemClickListener
		 {

	public static final String TAG = ProcessClearWhitelistActivity.class
			.getSimpleName();

	/**
	 * Mode values that the adapter also returns as row view types, so they must stay between 0 and
	 * getViewTypeCount() - 1, here 0 and 1.
	 */
	public static final int VIEW_STATUS_DELETE = 0;
	public static final int VIEW_STATUS_ADD = 1;

	/**
	 * Packages whose items and rows are pulled to the top of both merged lists, in this order,
	 * ahead of all other packages.
	 */
	private static final List<String> fixedWhitelist = new ArrayList<String>() {
		{
			add("com.whatsapp");
			add("com.facebook.katana");
			add("com.facebook.orca");
		}
	};
	

	private ProcessClearWhitelistHelper whitelistHelper;
	private ProcessClearAdapter adapter;

	private View loadingView;
	private CommonTitleBar2 titleBar;
	private View contentView;
	private CommonBtnA actionButton;
	private CommonListTitleIcon listTitle;
	private ListView listView;
	private ViewStub emptyStub;
	private View listContainer;
	/**
	 * Current mode, shared with the adapter; it changes only in the action button's click handler
	 * and in exitEditMode.
	 */
	private int viewStatus = VIEW_STATUS_DELETE;
	/**
	 * Provider rows checked in add mode since the last save. Each has already had its clean state
	 * set to 1, so it is reset to 0 if the user leaves without saving.
	 */
	private List<WhitelistEntry> pendingEntries = new ArrayList<WhitelistEntry>();

	private Context appContext;

	/**
	 * Reached from the load callback once the helper finishes, so the delete-mode list is rebuilt
	 * with the loaded data.
	 */
	private void showContent() {
		loadingView.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
		refreshList(false);
	}

	/**
	 * Rebuilds the adapter from a fresh merge on every call, so removals and saves show up only
	 * through this method. On an empty result the list and its title are hidden and the stub is
	 * shown; making a ViewStub visible inflates it, which is why the text view inside it is looked
	 * up here.
	 */
	private void refreshList(boolean isAddMode) {
		if (isAddMode) {
			adapter.refresh(getMergedUnWhiteList());
			if (adapter.getCount() < 1) {
				listView.setVisibility(View.GONE);
				listContainer.setVisibility(View.GONE);
				emptyStub.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.k9)).setText(R.string.bq);
				emptyStub.setContentDescription(getString(R.string.bq));
			} else {
				listView.setVisibility(View.VISIBLE);
				listContainer.setVisibility(View.VISIBLE);
				emptyStub.setVisibility(View.GONE);
			}
		} else {
			adapter.refresh(getMergedWhiteList());
			if (adapter.getCount() < 1) {
				listView.setVisibility(View.GONE);
				listContainer.setVisibility(View.GONE);
				emptyStub.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.k9)).setText(R.string.bu);
				emptyStub.setContentDescription(getString(R.string.bu));
			} else {
				listView.setVisibility(View.VISIBLE);
				listContainer.setVisibility(View.VISIBLE);
				emptyStub.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DockerApplication.applySavedLanguage(this);
		setContentView(R.layout.bj);
		getWindow().setBackgroundDrawable(null);
		ViewStyler.applyWindowStyle(this);

		appContext = getApplicationContext();

		titleBar = (CommonTitleBar2) findViewById(R.id.k2);
		ViewStyler.applyTitleBarStyle(this, titleBar);
		titleBar.setTitle(getString(R.string.bn));
		loadingView = findViewById(R.id.k8);
		contentView = findViewById(R.id.k3);

		emptyStub = (ViewStub) findViewById(R.id.k6);

		listContainer = findViewById(R.id.k4);
		listTitle = (CommonListTitleIcon) findViewById(R.id.k4);
		listTitle.setTitle(getString(R.string.bt));
		listView = (ListView) findViewById(R.id.k5);
		listView.setOnItemClickListener(this);

		actionButton = (CommonBtnA) findViewById(R.id.k7);
		ViewStyler.applyButtonStyle(this, actionButton);
		actionButton.setText(getString(R.string.by));
		// In delete mode the button switches to add mode; in add mode it saves, or shows a toast
		// when there is nothing to save.
		actionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (viewStatus == VIEW_STATUS_DELETE) {
					viewStatus = VIEW_STATUS_ADD;
					refreshList(true);
					actionButton.setText(getString(R.string.c1));
					titleBar.setTitle(getString(R.string.bo));
					listTitle.setTitle(getString(R.string.bs));
				} else {
					// There is nothing to save when no provider rows were checked and the helper
					// reports no cached change.
					if (pendingEntries.size() == 0
							&& !whitelistHelper.isNeedSaveWhitelist()) {
						ViewUtils3.showToast(appContext, R.string.br, Toast.LENGTH_SHORT);
					} else {
						whitelistHelper.saveCacheWhiteList();
						// Clearing the list after saving keeps these rows at flag 1, because back
						// and finish only reset entries still in the list.
						pendingEntries.clear();
						actionButton.setText(getString(R.string.by));
						titleBar.setTitle(getString(R.string.bn));
						listTitle.setTitle(getString(R.string.bt));
						exitEditMode();
					}
				}

			}
		});

		// The helper must exist before the first merge, since both merge methods read from it; the
		// list is built here from what it holds before loading and rebuilt when loading ends.
		whitelistHelper = new ProcessClearWhitelistHelper(appContext);
		adapter = new ProcessClearAdapter(appContext, getMergedWhiteList());
		listView.setAdapter(adapter);
		refreshList(false);

		// The loading view covers the content until onLoadingEnd calls showContent.
		loadingView.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.GONE);

		// The callback holds only a weak reference, so a pending load does not keep this activity
		// reachable; onDestroy also stops the load.
		WeakActivityCallback callback = new WeakActivityCallback(this);
		whitelistHelper.startLoad(callback);
	}

	@Override
	protected void onDestroy() {
		whitelistHelper.stopLoad();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back discards unsaved work: the helper's temporary additions, and the flag of every
		// pending entry, which is reset to 0. In add mode it then returns to delete mode, and it
		// leaves the screen only from delete mode.
		whitelistHelper.clearTempAdd();
		for (WhitelistEntry entry : pendingEntries) {
			CleanHelper.updateInnerWhiteListState(entry.packageName, entry.groupId, 0);
		}
		pendingEntries.clear();
		boolean isExitedEditMode = exitEditMode();
		if (!isExitedEditMode) {
			super.onBackPressed();
		}
	}

	/**
	 * 退出添加模式
	 * 
	 * @return 是否从添加模式退出
	 */
	private boolean exitEditMode() {
		// onBackPressed relies on the false result to fall through to finishing the activity.
		if (viewStatus == VIEW_STATUS_ADD) {
			viewStatus = VIEW_STATUS_DELETE;
			refreshList(false);
			actionButton.setText(getString(R.string.by));
			titleBar.setTitle(getString(R.string.bn));
			listTitle.setTitle(getString(R.string.bt));
			return true;
		}
		return false;
	}



	/**
	 * 白名单相关操作回调
	 */
	static class WeakActivityCallback implements
			ProcessClearWhitelistHelper.CallBack {

		private WeakReference<ProcessClearWhitelistActivity> activityRef;

		private WeakActivityCallback(ProcessClearWhitelistActivity activity) {
			activityRef = new WeakReference<ProcessClearWhitelistActivity>(
					activity);
		}

		@Override
		public void onLoadingEnd() {
			// Skips the update when the activity has been collected or is finishing, so
			// showContent does not touch a closing screen.
			if (activityRef != null && activityRef.get() != null) {
				ProcessClearWhitelistActivity activity = activityRef.get();
				if (!activity.isFinishing()) {
					activity.showContent();
				}
			}
		}
	}

	/**
	 * Per-row tag read by the row's click listener at click time, so a recycled row acts on
	 * whatever item getView bound last. position is set only for checkbox rows, and view only for
	 * button rows.
	 */
	static class ItemHolder {
		Object data;

		int position;

		View view;

		private ItemHolder() {
		}
	}

	/**
	 * One provider row. It does not override equals, so pendingEntries.contains and remove match
	 * by identity, and entries rebuilt by a later query are new objects that will not match.
	 */
	class WhitelistEntry {

		public String packageName;

		public String label;
		
		public int groupId;

		private WhitelistEntry() {
		}
	}

	/**
	 * Builds checkbox rows in add mode and button rows in delete mode, chosen by the outer
	 * viewStatus, over a mixed list of WhitelistInfo and WhitelistEntry objects.
	 */
	public class ProcessClearAdapter extends BaseAdapter {
		/**
		 * One animation shared by all button rows; each remove click replaces its listener before
		 * starting it.
		 */
		private final Animation removeAnimation;
		
		private PackageManager packageManager;
		private List<Object> items;
		private final LayoutInflater inflater;

		public ProcessClearAdapter(Context context, List<Object> items) {
			packageManager = context.getPackageManager();
			inflater = LayoutInflater.from(context);

			if (items == null) {
				this.items = new ArrayList<Object>(0);
			} else {
				// Copying keeps later changes to the caller's list out of the rows shown; null
				// becomes an empty list.
				this.items = new ArrayList<Object>(items);
			}

			// Slides a row left by twice its own width over 300 ms, with no vertical movement.
			removeAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					-2.0f, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0);
			removeAnimation.setDuration(300);
		}

		public void refresh(List<Object> items) {
			if (items == null) {
				this.items = new ArrayList<Object>(0);
			} else {
				this.items = new ArrayList<Object>(items);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// Every row takes the current mode as its type, so after a mode change the list does
			// not reuse a checkbox row as a button row or the reverse.
			return viewStatus;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View resultView = null;

			int viewType = getItemViewType(position);
			// Out-of-range positions return null before any cast; the type read above depends only
			// on the mode.
			if (position < 0 || position >= getCount()) {
				return null;
			}

			switch (viewType) {
			case VIEW_STATUS_ADD:

				// A new checkbox row gets its holder and click listener once; later binds only
				// update the holder.
				if (convertView == null) {
					convertView = new CheckBoxRow(appContext);
					final ItemHolder holder = new ItemHolder();
					convertView.setTag(holder);

					final CheckBoxRow checkBoxRow = ((CheckBoxRow) convertView);
					checkBoxRow
							.setCheckBoxOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (holder.data instanceof WhitelistInfo) {
										toggleWhitelistItem(checkBoxRow,
												(WhitelistInfo) holder.data);
									} else if (holder.data instanceof WhitelistEntry) {
										toggleEntryItem(checkBoxRow,
												(WhitelistEntry) holder.data);
									}
								}
							});
				}

				resultView = convertView;

				CheckBoxRow checkBoxRow = (CheckBoxRow) convertView;

				if (items.get(position) instanceof WhitelistInfo) {
					WhitelistInfo info = (WhitelistInfo) items.get(position);
					checkBoxRow.setImageDrawable(SystemUtils.getAppIcon(
							info.packageName, packageManager));
					checkBoxRow.setText(info.desc);
					// A flag of -1 shows the item unchecked; any other value shows it checked.
					if(info.flag == -1){
						checkBoxRow.setChecked(false);
					}else{
						checkBoxRow.setChecked(true);
					}
				} else if (items.get(position) instanceof WhitelistEntry) {

					WhitelistEntry entry = (WhitelistEntry) items.get(position);
					checkBoxRow.setImageBitmap(CleanIconUtil.getBitmapScript(
							ProcessClearWhitelistActivity.this, entry.packageName));
					checkBoxRow.setText(entry.label);
					// Checked state for provider rows comes from pendingEntries by identity.
					checkBoxRow.setChecked(pendingEntries.contains(entry));
				
				}

				final ItemHolder holder = (ItemHolder) checkBoxRow.getTag();
				holder.position = position;
				holder.data = items.get(position);

				// The last row's divider runs the full width; the others are inset on the left.
				if (position == items.size() - 1) {
					checkBoxRow.setDividerLeftPadding(false);
				} else {
					checkBoxRow.setDividerLeftPadding(true);
				}
				break;
			case VIEW_STATUS_DELETE:
				if (convertView == null) {
					convertView = new ButtonRow(appContext);
					final ItemHolder holderAdd = new ItemHolder();
					final ButtonRow buttonRow = (ButtonRow) convertView;
					buttonRow.setButtonText(getString(R.string.bv));
					ButtonRow r = (ButtonRow) convertView;
					// The button style is applied to the second child of the row's right view.
					LabelButtonRow b = (LabelButtonRow) r.getRightView();
					View v = b.getChildAt(1);
					ViewStyler.applyButtonStyle(appContext, v);
					convertView.setTag(holderAdd);

					buttonRow.setButtonOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Rapid repeat taps are dropped. A WhitelistInfo is removed through
							// the helper, while a WhitelistEntry has its clean state set to 0 in
							// the provider. The row then slides out, and the list is rebuilt only
							// when the animation ends, which drops the removed item.
							if (!ViewUtils.isFastClick()) {
								if (holderAdd.data instanceof WhitelistInfo) {
									whitelistHelper
											.removeWhitelist((WhitelistInfo) holderAdd.data);
								} else if (holderAdd.data instanceof WhitelistEntry) {
									WhitelistEntry entry = (WhitelistEntry) holderAdd.data;
									CleanHelper.updateInnerWhiteListState(entry.packageName,
											entry.groupId, 0);
								}

								// 移除动画
								removeAnimation
										.setAnimationListener(new Animation.AnimationListener() {

											@Override
											public void onAnimationStart(
													Animation animation) {
											}

											@Override
											public void onAnimationRepeat(
													Animation animation) {
											}

											@Override
											public void onAnimationEnd(
													Animation animation) {
												refreshList(false);
											}
										});
								// holderAdd.view is reset on every bind, so the animation runs on
								// the view currently showing this item.
								holderAdd.view.startAnimation(removeAnimation);
							}
						}
					});
				}

				resultView = convertView;

				ButtonRow bt = ((ButtonRow) convertView);

				if (items.get(position) instanceof WhitelistInfo) {
					WhitelistInfo info = (WhitelistInfo) items.get(position);
					Drawable drawable = SystemUtils.getAppIcon(
							info.packageName, packageManager);
					// Falls back to a bundled drawable when no app icon is found; the checkbox
					// rows have no such fallback.
					if(drawable  != null){
						bt.setImageDrawable(drawable);
					}else{
						bt.setImageResource(R.drawable.j9);
						
					}
					
					bt.setText(info.desc);
				} else if (items.get(position) instanceof WhitelistEntry) {

					WhitelistEntry entry = (WhitelistEntry) items.get(position);
					
					Bitmap bitmap = CleanIconUtil.getBitmapScript(
							ProcessClearWhitelistActivity.this, entry.packageName);
					if(bitmap != null){
						bt.setImageBitmap(bitmap); 
					}else{
						bt.setImageResource(R.drawable.j9); 
					}
					
					bt.setText(entry.label);

				}

				if (position == items.size() - 1) {
					bt.setDividerLeftPadding(false);
				} else {
					bt.setDividerLeftPadding(true);
				}
				final ItemHolder hold = (ItemHolder) bt.getTag();
				hold.data = items.get(position);
				hold.view = convertView;
				break;
			default:
				resultView = convertView;
				break;
			}
			return resultView;
		}
	}

	/**
	 * Flips the checkbox and mirrors the change into the helper's cache, which the action button
	 * later saves with saveCacheWhiteList.
	 */
	private void toggleWhitelistItem(CheckBoxRow checkBox, WhitelistInfo info) {
		if (checkBox.isChecked2()) {
			checkBox.setChecked(false);
			// 取消勾选
			whitelistHelper.removeWhiteListFromCache(info);
		} else {
			checkBox.setChecked(true);
			// 勾选
			whitelistHelper.addWhiteListToCache(info);
		}
	}

	/**
	 * Provider rows are written at once: checking sets the clean state to 1 and records the entry
	 * so it can be reset later, and unchecking sets 0 and drops it.
	 */
	private void toggleEntryItem(CheckBoxRow checkBox, WhitelistEntry info) {
		if (checkBox.isChecked2()) {
			checkBox.setChecked(false);
			// 取消勾选
			pendingEntries.remove(info);
			CleanHelper.updateInnerWhiteListState(info.packageName,info.groupId,
					0);
		} else {
			checkBox.setChecked(true);
			// 勾选
			pendingEntries.add(info);
			CleanHelper.updateInnerWhiteListState(info.packageName,info.groupId,
					1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Whole-row taps toggle only in add mode, where every row is a CheckBoxRow, so the cast
		// holds; in delete mode removal goes through the row button alone.
		if (viewStatus != VIEW_STATUS_DELETE) {
			CheckBoxRow checkBoxRow = (CheckBoxRow) view;
			if (adapter.getItem(position) instanceof WhitelistInfo) {
				toggleWhitelistItem(checkBoxRow,
						(WhitelistInfo) adapter.getItem(position));
			} else if (adapter.getItem(position) instanceof WhitelistEntry) {
				toggleEntryItem(checkBoxRow,
						(WhitelistEntry) adapter.getItem(position));
			}
		}
	}

	@Override
	public void finish() {
		// The title bar's back finishes directly, so unsaved entries are discarded here too.
		for (WhitelistEntry entry : pendingEntries) {
			CleanHelper.updateInnerWhiteListState(entry.packageName, entry.groupId, 0);
		}
		pendingEntries.clear();
		Intent i = new Intent();
		// Reports whether the helper saw any whitelist change; -1 is the value of
		// Activity.RESULT_OK.
		i.putExtra("isWhitelistChanged", whitelistHelper.isWhitelistChanged());
		setResult(-1, i);
		super.finish();
	}
	
	
	/**
	 * Builds the delete-mode list. Order: fixed packages in fixedWhitelist order, each with its
	 * helper items before its rows; then rows whose package has no helper item; then each other
	 * helper item followed by its package's rows. Example: helper items whatsapp and app.a, with
	 * rows whatsapp (group 1), app.a (2) and app.b (3), give whatsapp info, whatsapp row, app.b
	 * row, app.a info, app.a row.
	 */
	public List<Object> getMergedWhiteList(){
		List<Object> arrayList = new ArrayList<Object>();
		Map<String,List<Object> > fixedApps= new HashMap<String,List<Object> >();
		List<WhitelistInfo> tempWhitelist = new ArrayList<WhitelistInfo>();
		
		// Copied so that removing fixed packages below leaves the helper's list unchanged.
		List<WhitelistInfo> whiteList = whitelistHelper.getWhitelistList();
		if(whiteList !=null && whiteList.size()>0){
			tempWhitelist.addAll(whiteList);
		}

		Iterator<WhitelistInfo> it = tempWhitelist.iterator();
		while(it.hasNext()){
			WhitelistInfo info = it.next();
			if(fixedWhitelist.contains(info.packageName)){
				// Fixed-package helper items move into fixedApps and out of tempWhitelist, so they
				// are not listed again at the end.
				List<Object> l = fixedApps.get(info.packageName);
				if(l==null){
					l = new ArrayList<Object>();
				}
				l.add(info);
				it.remove();
				fixedApps.put(info.packageName,l);
			}
		}
		
		Map<String,List<Object>> map = new HashMap<String,List<Object>>();
		
		String[] projection = {
				"package_name",
				"mutiple_name",
				"groupid",
				};
		String selection = "clean_flag=1";
		Cursor c = null;
		try {
			c = getContentResolver().query(PluginDbHelper.PluginsContract.CONTENT_URI, projection,
					selection, null, null);
			if(c != null){
				while (c.moveToNext()) {
					WhitelistEntry  info = new WhitelistEntry();
					info.packageName = c.getString(0);
					info.label = c.getString(1);
					info.groupId = c.getInt(2);

					if(fixedWhitelist.contains(info.packageName)){
						List<Object> l = fixedApps.get(info.packageName);
						if(l==null){
							l = new ArrayList<Object>();
						}
						l.add(info);
						fixedApps.put(info.packageName,l);

					}else{
						List<Object> l = map.get(info.packageName);
						if(l==null){
							l = new ArrayList<Object>();
						}
						l.add(info);
						map.put(info.packageName,l);
					}

				}
			}
		} catch (Exception e) {
			Log.e(TAG,"",e);
		}finally{
			CloseUtils.closeQuietly(c);
		}

		for(String pkg:fixedWhitelist){
			List<Object> l =fixedApps.get(pkg);
			if(l!=null && l.size()>0){
				arrayList.addAll(l);
			}
		}
		
		List<Object> otherFixedList = new ArrayList<Object>();

		// Each remaining helper item is followed by its package's rows, which are then taken out
		// of map so the loop below does not add them twice. A second helper item for the same
		// package gets no rows.
		for (int i = 0; i < tempWhitelist.size(); i++) {
			WhitelistInfo info = tempWhitelist.get(i);
			otherFixedList.add(info);
			List<Object> l = map.get(info.packageName);
			if (l != null) {
				otherFixedList.addAll(l);
				map.remove(info.packageName);
			}
		}
		
		// Rows of packages with no helper item come next, in HashMap iteration order, which is
		// unsorted.
		for(String key:map.keySet()){
			List<Object> l =map.get(key);
			if(l!=null){
				arrayList.addAll(l);
			}
		}
		if(otherFixedList.size()>0){
			arrayList.addAll(otherFixedList);
		}
		
		return arrayList;
	}


	
	
	
	/**
	 * The same merge for add mode, using the helper's non-whitelisted list and rows with
	 * clean_flag=0; the two methods split the provider rows by that flag.
	 */
	public List<Object> getMergedUnWhiteList(){
		List<Object> arrayList = new ArrayList<Object>();
		Map<String,List<Object> > fixedApps= new HashMap<String,List<Object> >();
		List<WhitelistInfo> tempWhitelist = new ArrayList<WhitelistInfo>();
		
		List<WhitelistInfo> whiteList = whitelistHelper.getUnWhitelistList();
		if(whiteList !=null && whiteList.size()>0){
			tempWhitelist.addAll(whiteList);
		}

		Iterator<WhitelistInfo> it = tempWhitelist.iterator();
		while(it.hasNext()){
			WhitelistInfo info = it.next();
			if(fixedWhitelist.contains(info.packageName)){
				List<Object> l = fixedApps.get(info.packageName);
				if(l==null){
					l = new ArrayList<Object>();
				}
				l.add(info);
				it.remove();
				fixedApps.put(info.packageName,l);
			}
		}
		
		Map<String,List<Object>> map = new HashMap<String,List<Object>>();
		String[] projection = {
				"package_name",
				"mutiple_name",
				"groupid",
				};
		
		String selection = "clean_flag=0";
		Cursor c = null;
		try {
			c = getContentResolver().query(PluginDbHelper.PluginsContract.CONTENT_URI, projection,
					selection, null, null);
			if(c != null){
				while (c.moveToNext()) {
					WhitelistEntry  info = new WhitelistEntry();
					info.packageName = c.getString(0);
					info.label = c.getString(1);
					info.groupId = c.getInt(2);
				
					if(fixedWhitelist.contains(info.packageName)){
						List<Object> l = fixedApps.get(info.packageName);
						if(l==null){
							l = new ArrayList<Object>();
						}
						l.add(info);
						fixedApps.put(info.packageName,l);
					}else{
						List<Object> l = map.get(info.packageName);
						if(l==null){
							l = new ArrayList<Object>();
						}
						l.add(info);
						map.put(info.packageName,l);
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG,"",e);
		}finally{
			CloseUtils.closeQuietly(c);
		}
		

		// Fixed packages go first here too, in fixedWhitelist order.
		for(String pkg:fixedWhitelist){
			List<Object> l =fixedApps.get(pkg);
			if(l!=null && l.size()>0){
				arrayList.addAll(l);
			}
		}
		
		List<Object> otherFixedList = new ArrayList<Object>();

		// As in the whitelist merge, each helper item takes its package's rows with it, and they
		// leave map so the loop below skips them.
		for (int i = 0; i < tempWhitelist.size(); i++) {
			WhitelistInfo info = tempWhitelist.get(i);
			otherFixedList.add(info);
			List<Object> l = map.get(info.packageName);
			if (l != null) {
				otherFixedList.addAll(l);
				map.remove(info.packageName);
			}
		}
		
		for(String key:map.keySet()){
			List<Object> l =map.get(key);
			if(l!=null){
				arrayList.addAll(l);
			}
		}
		if(otherFixedList.size()>0){
			arrayList.addAll(otherFixedList);
		}
		
		return arrayList;
	}
	
	
}
