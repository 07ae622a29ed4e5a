/*
 * Lets the user choose the app language from three radio buttons, then applies and saves the
 * choice. When the tag is not "login", the saved language is preselected first: "ar" selects
 * Arabic, "en" selects English and anything else selects the third button. Each selection sets the
 * locale, saves the language and marks the first-run flag. Half a second later, the dialog closes
 * and the host activity is recreated so that the new locale takes effect.
 */
package com.developer.mansour.oneminute.widget.dialogs;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.LocaleHelper;

public class LanguageDialog extends DialogFragment {

    private RadioGroup radioGroup;

    private RadioButton arabicBtn;
    private RadioButton englishBtn;
    private RadioButton otherBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

         View view = inflater.inflate(R.layout.dialog_language,null);

        radioGroup = view.findViewById(R.id.languageGroup);
        arabicBtn = view.findViewById(R.id.arabicBtn);
        englishBtn=view.findViewById(R.id.englishBtn);
        otherBtn = view.findViewById(R.id.otherBtn);

        // A missing tag also skips the preselection, so the group opens with nothing checked.
        if(getTag() != null && !getTag().equalsIgnoreCase("login")) {

            // Preselecting a button runs before the listener is attached below, so it does not
            // trigger a language change.
            if (AppPreferences.getLanguage(getActivity()).equalsIgnoreCase("ar")) {
                arabicBtn.setChecked(true);
            } else if (AppPreferences.getLanguage(getActivity()).equalsIgnoreCase("en")) {
                englishBtn.setChecked(true);
            } else {
                otherBtn.setChecked(true);
            }
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // The third button maps to "fr" here, while preselection checks it for any saved
                // code other than "ar" and "en".
                if(radioGroup.getCheckedRadioButtonId() == R.id.englishBtn) {
                    LocaleHelper.setLocale(getActivity(),"en");

                    setLanguage("en");
                    AppPreferences.setFirstTime(getActivity());

                }else if(radioGroup.getCheckedRadioButtonId() == R.id.arabicBtn){
                    LocaleHelper.setLocale(getActivity(), "ar");

                    setLanguage("ar");
                    AppPreferences.setFirstTime(getActivity());

                }else if(radioGroup.getCheckedRadioButtonId() == R.id.otherBtn){
                    LocaleHelper.setLocale(getActivity(), "fr");

                    setLanguage("fr");
                    AppPreferences.setFirstTime(getActivity());

                }
            }
        });

        return view;
    }

    private void setLanguage(String value) {

        AppPreferences.setLanguage(getActivity(), value);

        // With both the duration and the interval at 500 ms, only onFinish matters, and it runs
        // once after about half a second.
        new CountDownTimer(500, 500) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {

                dismiss();

                // Recreating the activity reloads its resources in the locale just set;
                // getActivity() must still be attached when the timer finishes.
                getActivity().recreate();
            }
        }.start();
    }
}
