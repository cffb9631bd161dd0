/*
 * Lets the user choose the app language from a spinner. On start it makes sure Paper holds a
 * "language" code, defaulting to "en", applies it through LocaleHelper and shows the current
 * language's name. Each spinner choice applies the matching code, stores it under "language" and
 * relabels the back button and the current-language text. attachBaseContext wraps the context with
 * LocaleHelper.onAttach, and the back button clears the task and opens newFace.
 */
package pocket.com.bn.general_class;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.paperdb.Paper;

import pocket.com.bn.R;
import pocket.com.bn.homepage.newFace;

public class LanguageActivity extends AppCompatActivity {



    Spinner mLanguage;
    ArrayAdapter<String> mAdapter;
    String language;
    SharedPreferences LastSelect;
    SharedPreferences.Editor editor;
    Button nextbutton;
    TextView current_language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);



        LastSelect = getSharedPreferences("LastSetting", 0);
        editor = LastSelect.edit();

        LastSelect.getInt("LastClick", 0);

        current_language = findViewById(R.id.tv_curr_lang);
        mLanguage = findViewById(R.id.spLanguage);
        nextbutton = findViewById(R.id.btn_next);

        // Paper must be initialised before any of the book() reads or writes below.
        Paper.init(this);

        String language = Paper.book().read("language");
        // On first run no code is stored, so "en" is written here and read back on the next line.
        if (language == null)
            Paper.book().write("language", "en");

        updateView((String) Paper.book().read("language"));
        // The label follows LocaleHelper's code rather than Paper's; any code other than the four
        // listed leaves the label as the layout set it.
        String locale = LocaleHelper.getLanguage(LanguageActivity.this);
        if (locale.equals("en"))
            current_language.setText("English");
        else if (locale.equals("fr"))
            current_language.setText("Français");
        else if (locale.equals("es"))
            current_language.setText("Español");
        else if (locale.equals("pt"))
            current_language.setText("Português");

        // Entries come from R.array.language_option. The listener maps positions 0 to 4 to en, fr,
        // es, pt and ar, so the array must keep that order.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.language_option));
        mLanguage.setAdapter(mAdapter);

        System.out.println("=== get language : " + LocaleHelper.getLanguage(this));

        // These labels are looked up by exact text in the adapter, so they must match the array
        // entries. Any code other than en, fr, es or pt selects "Arabic".
        if (LocaleHelper.getLanguage(this).equalsIgnoreCase("en")){
            mLanguage.setSelection(mAdapter.getPosition("English"));
        }else if(LocaleHelper.getLanguage(this).equalsIgnoreCase("fr")){
            mLanguage.setSelection(mAdapter.getPosition("French"));
        }else if(LocaleHelper.getLanguage(this).equalsIgnoreCase("es")){
            mLanguage.setSelection(mAdapter.getPosition("Spanish"));
        }else if(LocaleHelper.getLanguage(this).equalsIgnoreCase("pt")){
            mLanguage.setSelection(mAdapter.getPosition("Portuguese"));
        }else {
            mLanguage.setSelection(mAdapter.getPosition("Arabic"));
        }



        mLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every case runs the same steps for its code. It sets the locale, takes the
                // back-button label from that localized context's resources, shows the native
                // language name, stores the code in Paper and reapplies it. Positions above 4
                // change nothing.
                switch (position) {
                    case 0:
                        Context context = LocaleHelper.setLocale(LanguageActivity.this, "en");
                        Resources resources = context.getResources();
                        nextbutton.setText(resources.getString(R.string.back_btn));
                        current_language.setText("English");
                        Paper.book().write("language", "en");
                        updateView((String) Paper.book().read("language"));

                        break;
                    case 1:
                        Context context1 = LocaleHelper.setLocale(LanguageActivity.this, "fr");
                        Resources resources1 = context1.getResources();
                        nextbutton.setText(resources1.getString(R.string.back_btn));
                        current_language.setText("Français");
                        Paper.book().write("language", "fr");
                        updateView((String) Paper.book().read("language"));
                        break;
                    case 2:
                        Context context2 = LocaleHelper.setLocale(LanguageActivity.this, "es");
                        Resources resources2 = context2.getResources();
                        nextbutton.setText(resources2.getString(R.string.back_btn));
                        current_language.setText("Español");
                        Paper.book().write("language", "es");
                        updateView((String) Paper.book().read("language"));
                        break;
                    case 3:
                        Context context3 = LocaleHelper.setLocale(LanguageActivity.this, "pt");
                        Resources resources3 = context3.getResources();
                        nextbutton.setText(resources3.getString(R.string.back_btn));
                        current_language.setText("Português");
                        Paper.book().write("language", "pt");
                        updateView((String) Paper.book().read("language"));
                        break;

                    case 4:
                        Context context4 = LocaleHelper.setLocale(LanguageActivity.this, "ar");
                        Resources resources4 = context4.getResources();
                        nextbutton.setText(resources4.getString(R.string.back_btn));
                        current_language.setText("عربى");
                        Paper.book().write("language", "ar");
                        updateView((String) Paper.book().read("language"));
                        break;

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



    }

    /**
     * Applies lang to this activity through LocaleHelper.setLocale.
     */
    public void updateView(String lang) {
        Context context = LocaleHelper.setLocale(this, lang);
        Resources resources = context.getResources();
    }

    // Btn Setting Click Action
    public void SETTINGSBACK (View View) {
        // finishAffinity closes this activity and those below it in the task before newFace
        // starts, so pressing back does not return here.
        finishAffinity();
        PreferenceManager.getDefaultSharedPreferences(this);
        Intent homepage = new Intent(this, newFace.class);
        startActivity(homepage);

    }







    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before the activity uses it, so resources load under the locale
        // that LocaleHelper supplies.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
