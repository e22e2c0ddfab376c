package com.qihoo.magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;

import info.cloneapp.belvatia.arm64.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    @Test
    public void chosenLanguageIsSavedAndAppliedToTheNextScreen() {
        Activity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        ((RadioButton) language.findViewById(R.id.fq)).setChecked(true);
        language.findViewById(R.id.f8).performClick();

        assertTrue(language.isFinishing());
        assertEquals("Franch", PrefsHelper.getPreferences("lan_kind").getString("lan_kind", null));
        Activity next = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("fr", next.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
