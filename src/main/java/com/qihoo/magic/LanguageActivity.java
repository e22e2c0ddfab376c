/*
 * Lets the user pick an app language from a list of radio buttons and saves the choice as a string
 * key. On creation the screen reads the saved key from the "lan_kind" preferences and checks the
 * matching button. Only then does it register a listener that keeps select_language in step with
 * the checked button. Nothing is written while the user browses: the save control stores the
 * current key, reports it as an event, sends two broadcasts and closes the screen, while the back
 * control closes it without saving. The public static languageLocales map, which this class never
 * reads, turns each key into a Locale, so the same key strings must appear in the map, in the
 * restore chain and in the listener.
 */
package com.qihoo.magic;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.qihoo.magic.core.DockerActivity;

import info.cloneapp.belvatia.arm64.R;

import java.util.HashMap;
import java.util.Locale;

import unnamed.EventReporter;
import unnamed.ViewStyler;
import unnamed.PrefsHelper;

/**
 * Language选择界面
 */
public class LanguageActivity extends DockerActivity implements OnClickListener {
	/**
	 * Key of the option that is checked now. It starts as "Auto", is replaced by the stored value
	 * in onCreate, is then rewritten by the check-change listener, and is the value written to
	 * preferences on save.
	 */
	private String select_language="Auto";
	/**
	 * Maps each preference key to its Locale. Keys are case-sensitive and must match exactly the
	 * strings set by the listener and compared in onCreate, or a stored key would have no entry
	 * here. Most entries build a Locale from a bare language code, so no country is set.
	 * Locale.ITALY and the two Chinese constants do carry a country.
	 */
	public static final HashMap<String, Locale> languageLocales = new HashMap<String, Locale>();
	static {
		// Locale.getDefault() is read once, when the class is initialised, so "Auto" holds the
		// default locale of that moment, and a later change of the default does not update this
		// entry.
		languageLocales.put("Auto", Locale.getDefault());//跟随
		languageLocales.put("English", Locale.ENGLISH);//英语
		
		languageLocales.put("Yindi", new Locale("hi"));//印地
		languageLocales.put("MaLaDiYu", new Locale("mr"));//马拉地
		languageLocales.put("TaiMiErYu", new Locale("ta"));//塔米尔
		
		languageLocales.put("JaPan", Locale.JAPANESE);//日本
		languageLocales.put("Korea", Locale.KOREAN);//韩国

		languageLocales.put("XiBanYaYu", new Locale("es"));//西班牙

		languageLocales.put("JianTi", Locale.SIMPLIFIED_CHINESE);//简体中文
		languageLocales.put("FanTi", Locale.TRADITIONAL_CHINESE);//繁体中文

		languageLocales.put("MengJiaLa", new Locale("bn"));//孟加拉语
		languageLocales.put("TaiLuGu", new Locale("te"));//泰卢固语
		languageLocales.put("WuErDu", new Locale("ur"));//乌尔
		languageLocales.put("MaLaYaLaMu", new Locale("ml"));//马拉雅拉姆语

		languageLocales.put("NiBoEr", new Locale("ne"));//尼泊尔语
		languageLocales.put("BoSi", new Locale("fa"));//波斯语

		languageLocales.put("Franch", Locale.FRENCH);//法国
		languageLocales.put("YueNan", new Locale("vi"));//越南

		languageLocales.put("PuYu", new Locale("pt"));//葡语
		languageLocales.put("YinNi", new Locale("id"));//印尼

		languageLocales.put("SuWu", new Locale("ceb"));//宿务
		languageLocales.put("ZhuaWu", new Locale("jw"));//爪务

		languageLocales.put("Russa", new Locale("ru"));//俄罗斯
		languageLocales.put("ALaBo", new Locale("ar"));//阿拉伯

		languageLocales.put("FeiLiBin", new Locale("tl"));//非律宾
		languageLocales.put("TaiYu", new Locale("th"));//泰语
		languageLocales.put("TuErQi", new Locale("tr"));//土耳其
		languageLocales.put("MaLai", new Locale("ms"));//马来
		languageLocales.put("MianDian", new Locale("my"));//缅甸
		languageLocales.put("GongTa", new Locale("su"));//公塔
		languageLocales.put("BaiE", new Locale("be"));//白俄

		languageLocales.put("Italy", Locale.ITALY);//意大利	
		languageLocales.put("Deutsch", new Locale("de"));//德语	
		languageLocales.put("Wkl", new Locale("uk"));//乌克兰	
		languageLocales.put("Polski", new Locale("pl"));//波兰	
		languageLocales.put("Nederlands", new Locale("nl"));//荷兰	
		
		// The Locale constructor takes each code as given, lower-casing it, whether it has two
		// letters or three (brx, kok, mai and so on); it does not check the code against any list.
		languageLocales.put("Assamese", new Locale("as"));//阿萨姆语	
		languageLocales.put("Bodo", new Locale("brx"));//博多语	
		languageLocales.put("Gujarati", new Locale("gu"));//古吉拉特	
		languageLocales.put("Kannada", new Locale("kn"));//卡纳达语	
		languageLocales.put("Oriya_Odia", new Locale("or"));//奥里亚语	
		languageLocales.put("Punjabi", new Locale("pa"));//旁遮普语	
		languageLocales.put("Kashmiri", new Locale("ks"));//克什米尔语	
		languageLocales.put("Konkani", new Locale("kok"));//孔卡尼语	
		languageLocales.put("Maithili", new Locale("mai"));//迈蒂利语	
		languageLocales.put("Manipuri", new Locale("mni"));//曼尼普尔语	
		languageLocales.put("Sanskrit", new Locale("sa"));//梵语	
		languageLocales.put("Santali_Santhali", new Locale("sat"));//桑塔利语	
		languageLocales.put("Sindhi", new Locale("sd"));//信德语
		languageLocales.put("Dogri", new Locale("doi"));//多格拉语

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below; otherwise those calls return
		// null and the casts and listener setup fail.
		setContentView(R.layout.af);
		ViewStyler.styleActivity(this);
		ViewStyler.styleTitleBar(this , findViewById(R.id.ds));
		// Both ids route to onClick. dt only closes the screen, while f8 saves and then closes.
		findViewById(R.id.dt).setOnClickListener(this);
		findViewById(R.id.f8).setOnClickListener(this);
		// Styles every option before the stored choice is restored, so the checked state is
		// applied to styled buttons.
		bindLanguageOptions();
		RadioGroup lanradiopGroup=(RadioGroup)findViewById(R.id.f9);
		// The preferences are opened under the name "lan_kind" and the value is read under the
		// same key; onClick writes to the same pair, so a change to one must be made to the other.
		SharedPreferences sp=PrefsHelper.getPreferences("lan_kind");
		// Falls back to "Auto" when nothing has been saved yet, for example on first launch.
		select_language=sp.getString("lan_kind", "Auto");
		// Each known key checks its own button, and checking one button in a RadioGroup unchecks
		// the rest. An unrecognised stored string reaches the final else and checks the Auto
		// button, but select_language keeps that string, so saving without touching the list
		// writes it back as it was.
		if("Auto".equals(select_language)){
			((RadioButton)findViewById(R.id.f_)).setChecked(true);
		}
		else if("English".equals(select_language)){
			((RadioButton)findViewById(R.id.fa)).setChecked(true);
		}
		else if("Yindi".equals(select_language)){
			((RadioButton)findViewById(R.id.fb)).setChecked(true);
		}
		else if("MaLaDiYu".equals(select_language)){
			((RadioButton)findViewById(R.id.fc)).setChecked(true);
		}
		else if("TaiMiErYu".equals(select_language)){
			((RadioButton)findViewById(R.id.fd)).setChecked(true);
		}
		else if("JaPan".equals(select_language)){
			((RadioButton)findViewById(R.id.fg)).setChecked(true);
		}
		else if("Korea".equals(select_language)){
			((RadioButton)findViewById(R.id.fh)).setChecked(true);
		}
		else if("XiBanYaYu".equals(select_language)){
			((RadioButton)findViewById(R.id.fi)).setChecked(true);
		}
		else if("JianTi".equals(select_language)){
			((RadioButton)findViewById(R.id.gk)).setChecked(true);
		}
		else if("FanTi".equals(select_language)){
			((RadioButton)findViewById(R.id.gl)).setChecked(true);
		}
		else if("MengJiaLa".equals(select_language)){
			((RadioButton)findViewById(R.id.fj)).setChecked(true);
		}
		else if("TaiLuGu".equals(select_language)){
			((RadioButton)findViewById(R.id.fk)).setChecked(true);
		}
		else if("WuErDu".equals(select_language)){
			((RadioButton)findViewById(R.id.fl)).setChecked(true);
		}
		else if("MaLaYaLaMu".equals(select_language)){
			((RadioButton)findViewById(R.id.fm)).setChecked(true);
		}
		else if("NiBoEr".equals(select_language)){
			((RadioButton)findViewById(R.id.fo)).setChecked(true);
		}
		else if("BoSi".equals(select_language)){
			((RadioButton)findViewById(R.id.fp)).setChecked(true);
		}
		else if("Franch".equals(select_language)){
			((RadioButton)findViewById(R.id.fq)).setChecked(true);
		}
		else if("YueNan".equals(select_language)){
			((RadioButton)findViewById(R.id.fn)).setChecked(true);
		}
		else if("PuYu".equals(select_language)){
			((RadioButton)findViewById(R.id.fe)).setChecked(true);
		}
		else if("YinNi".equals(select_language)){
			((RadioButton)findViewById(R.id.ff)).setChecked(true);
		}
		else if("SuWu".equals(select_language)){
			((RadioButton)findViewById(R.id.fr)).setChecked(true);
		}
		else if("ZhuaWu".equals(select_language)){
			((RadioButton)findViewById(R.id.fs)).setChecked(true);
		}
		else if("Russa".equals(select_language)){
			((RadioButton)findViewById(R.id.ft)).setChecked(true);
		}
		else if("ALaBo".equals(select_language)){
			((RadioButton)findViewById(R.id.fu)).setChecked(true);
		}
		else if("FeiLiBin".equals(select_language)){
			((RadioButton)findViewById(R.id.fv)).setChecked(true);
		}
		else if("TaiYu".equals(select_language)){
			((RadioButton)findViewById(R.id.fw)).setChecked(true);
		}
		else if("TuErQi".equals(select_language)){
			((RadioButton)findViewById(R.id.fx)).setChecked(true);
		}
		else if("MaLai".equals(select_language)){
			((RadioButton)findViewById(R.id.fy)).setChecked(true);
		}
		else if("MianDian".equals(select_language)){
			((RadioButton)findViewById(R.id.fz)).setChecked(true);
		}
		else if("GongTa".equals(select_language)){
			((RadioButton)findViewById(R.id.g0)).setChecked(true);
		}
		else if("BaiE".equals(select_language)){
			((RadioButton)findViewById(R.id.g1)).setChecked(true);
		}
		else if("Italy".equals(select_language)){
			((RadioButton)findViewById(R.id.g2)).setChecked(true);
		}
		else if("Deutsch".equals(select_language)){
			((RadioButton)findViewById(R.id.g3)).setChecked(true);
		}
		else if("Wkl".equals(select_language)){
			((RadioButton)findViewById(R.id.g4)).setChecked(true);
		}
		else if("Polski".equals(select_language)){
			((RadioButton)findViewById(R.id.g5)).setChecked(true);
		}
		else if("Nederlands".equals(select_language)){
			((RadioButton)findViewById(R.id.g6)).setChecked(true);
		}
		else if("Assamese".equals(select_language)){
			((RadioButton)findViewById(R.id.g7)).setChecked(true);
		}
		else if("Bodo".equals(select_language)){
			((RadioButton)findViewById(R.id.g8)).setChecked(true);
		}
		else if("Gujarati".equals(select_language)){
			((RadioButton)findViewById(R.id.g9)).setChecked(true);
		}
		else if("Kannada".equals(select_language)){
			((RadioButton)findViewById(R.id.g_)).setChecked(true);
		}
		else if("Oriya_Odia".equals(select_language)){
			((RadioButton)findViewById(R.id.ga)).setChecked(true);
		}
		else if("Punjabi".equals(select_language)){
			((RadioButton)findViewById(R.id.gb)).setChecked(true);
		}
		else if("Kashmiri".equals(select_language)){
			((RadioButton)findViewById(R.id.gc)).setChecked(true);
		}
		else if("Konkani".equals(select_language)){
			((RadioButton)findViewById(R.id.gd)).setChecked(true);
		}
		else if("Maithili".equals(select_language)){
			((RadioButton)findViewById(R.id.ge)).setChecked(true);
		}
		else if("Manipuri".equals(select_language)){
			((RadioButton)findViewById(R.id.gf)).setChecked(true);
		}
		else if("Sanskrit".equals(select_language)){
			((RadioButton)findViewById(R.id.gg)).setChecked(true);
		}
		else if("Santali_Santhali".equals(select_language)){
			((RadioButton)findViewById(R.id.gh)).setChecked(true);
		}
		else if("Sindhi".equals(select_language)){
			((RadioButton)findViewById(R.id.gi)).setChecked(true);
		}
		else if("Dogri".equals(select_language)){
			((RadioButton)findViewById(R.id.gj)).setChecked(true);
		}
		else{
			((RadioButton)findViewById(R.id.f_)).setChecked(true);
		}
		// Registered after the initial check so the restore above does not trigger it. From here
		// each change of check rewrites select_language only in memory, and nothing is stored
		// until the save control is tapped.
		lanradiopGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId is the id of the button that has just become checked. Example: tapping
				// fq sets "Franch", which is saved on tapping f8, checks fq again the next time
				// onCreate runs, and resolves to Locale.FRENCH through languageLocales.
				if (R.id.f_ == checkedId) {
					select_language = "Auto";
				}
				else if (R.id.fa == checkedId) {
					select_language = "English";
				}
				else if (R.id.fj == checkedId) {
					select_language = "MengJiaLa";
				}
				else if (R.id.fk == checkedId) {
					select_language = "TaiLuGu";
				}
				else if (R.id.fl == checkedId) {
					select_language = "WuErDu";
				}
				else if (R.id.fm == checkedId) {
					select_language = "MaLaYaLaMu";
				}
				else if (R.id.fo == checkedId) {
					select_language = "NiBoEr";
				}
				else if (R.id.fp == checkedId) {
					select_language = "BoSi";
				}
				else if (R.id.fq == checkedId) {
					select_language = "Franch";
				}
				else if (R.id.fn == checkedId) {
					select_language = "YueNan";
				}
				else if (R.id.fb == checkedId) {
					select_language = "Yindi";
				}
				else if (R.id.fc == checkedId) {
					select_language = "MaLaDiYu";
				}
				else if (R.id.fd == checkedId) {
					select_language = "TaiMiErYu";
				}
				else if (R.id.fg == checkedId) {
					select_language = "JaPan";
				}
				else if (R.id.fh == checkedId) {
					select_language = "Korea";
				}
				else if (R.id.fi == checkedId) {
					select_language = "XiBanYaYu";
				}
				else if (R.id.gk == checkedId) {
					select_language = "JianTi";
				}
				else if (R.id.gl == checkedId) {
					select_language = "FanTi";
				}
				else if (R.id.fe == checkedId) {
					select_language = "PuYu";
				}
				else if (R.id.ff == checkedId) {
					select_language = "YinNi";
				}
				else if (R.id.fr == checkedId) {
					select_language = "SuWu";
				}
				else if (R.id.fs == checkedId) {
					select_language = "ZhuaWu";
				}
				else if (R.id.ft == checkedId) {
					select_language = "Russa";
				}
				else if (R.id.fu == checkedId) {
					select_language = "ALaBo";
				}
				else if (R.id.fv == checkedId) {
					select_language = "FeiLiBin";
				}
				else if (R.id.fw == checkedId) {
					select_language = "TaiYu";
				}
				else if (R.id.fx == checkedId) {
					select_language = "TuErQi";
				}
				else if (R.id.fy == checkedId) {
					select_language = "MaLai";
				}
				else if (R.id.fz == checkedId) {
					select_language = "MianDian";
				}
				else if (R.id.g0 == checkedId) {
					select_language = "GongTa";
				}
				else if (R.id.g1 == checkedId) {
					select_language = "BaiE";
				}
				else if (R.id.g2 == checkedId) {
					select_language = "Italy";
				}
				else if (R.id.g3 == checkedId) {
					select_language = "Deutsch";
				}
				else if (R.id.g4 == checkedId) {
					select_language = "Wkl";
				}
				else if (R.id.g5 == checkedId) {
					select_language = "Polski";
				}
				else if (R.id.g6 == checkedId) {
					select_language = "Nederlands";
				}
				else if (R.id.g7 == checkedId) {
					select_language = "Assamese";
				}
				else if (R.id.g8 == checkedId) {
					select_language = "Bodo";
				}
				else if (R.id.g9 == checkedId) {
					select_language = "Gujarati";
				}
				else if (R.id.g_ == checkedId) {
					select_language = "Kannada";
				}
				else if (R.id.ga == checkedId) {
					select_language = "Oriya_Odia";
				}
				else if (R.id.gb == checkedId) {
					select_language = "Punjabi";
				}
				else if (R.id.gc == checkedId) {
					select_language = "Kashmiri";
				}
				else if (R.id.gd == checkedId) {
					select_language = "Konkani";
				}
				else if (R.id.ge == checkedId) {
					select_language = "Maithili";
				}
				else if (R.id.gf == checkedId) {
					select_language = "Manipuri";
				}
				else if (R.id.gg == checkedId) {
					select_language = "Sanskrit";
				}
				else if (R.id.gh == checkedId) {
					select_language = "Santali_Santhali";
				}
				else if (R.id.gi == checkedId) {
					select_language = "Sindhi";
				}
				else if (R.id.gj == checkedId) {
					select_language = "Dogri";
				}
				else{
					// Any id not listed above, including -1, which RadioGroup passes when its
					// check is cleared, falls back to "Auto", so select_language stays a key that
					// languageLocales contains.
					select_language="Auto";
				}
			}
		});
	}

	/**
	 * Applies ViewStyler's radio button styling to each option, one call per button. A new option
	 * in the layout needs a call here as well as a branch in the restore chain, a branch in the
	 * listener and an entry in languageLocales. Each cast throws ClassCastException if its id
	 * belongs to a view that is not a RadioButton.
	 */
	private void bindLanguageOptions() {
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.f_));
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.fa));
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.fb));
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.fc));
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.fd));
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.fe));
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.ff));
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.fg));
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.fh));
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.fi));
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.fj));
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.fk));
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.fl));
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.fm));
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.fn));
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.fo));
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.fp));
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.fq));
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.fr));
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.fs));
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.ft));
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.fu));
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.fv));
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.fw));
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.fx));
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.fy));
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.fz));
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.g0));
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.g1));	
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.g2));	
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.g3));	
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.g4));	
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.g5));	
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.g6));	
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.g7));	
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.g8));	
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.g9));	
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.g_));	
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.ga));	
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.gb));	
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.gc));	
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.gd));	
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.ge));	
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.gf));	
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.gg));	
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.gh));	
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.gi));
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.gj));
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.gk));
		ViewStyler.styleRadioButton(this ,(RadioButton)findViewById(R.id.gl));
		
	}

	
	@Override
	public void onClick(View v) {
		// Dispatches on the id of the tapped view. Only the two ids registered in onCreate reach
		// this method from this class.
		switch (v.getId()) {
		// Save path, which runs in a fixed order: report, persist, broadcast, then finish.
		case R.id.f8:
			// Sends the event with the chosen key under the "lan" parameter, so the event carries
			// the same string that is stored.
			EventReporter.reportWithParams("click_language_save", "lan", select_language);
			SharedPreferences sp=PrefsHelper.getPreferences("lan_kind");
			// commit() writes synchronously before it returns, so the new key is already stored
			// when the broadcasts below go out, and any receiver that reads "lan_kind" sees the
			// new value.
			sp.edit().putString("lan_kind", select_language).commit(); 
			// Two separate broadcasts are sent, one after the other, and receivers must register
			// for these exact action strings. sendBroadcast returns without waiting for receivers,
			// so finish() below runs while they may still be handling the intents.
			sendBroadcast(new Intent("lan_changed_actioninfo.cloneapp.belvatia.arm64"));
			sendBroadcast(new Intent("lan_changed_finish_actioninfo.cloneapp.belvatia.arm64"));
			// Closes the screen once the new key is stored and announced.
			finish();
			break;
		// Back control: closes without writing, so any choice made since onCreate is dropped and
		// the stored key stays as it was.
		case R.id.dt:
			finish();
			break;
		// Any other view passed in is ignored.
		default:
			break;
		}
	}
}
