/*
 * Gates the vault behind a four-digit PIN kept in the "prefs" shared preferences, and also runs
 * first-time setup, PIN change, hint change and hint-based reset. loadLogin, or reloadLogin after
 * a reset, reads those preferences, the launching intent and the POJO step value to choose the
 * mode in pos and to decide whether entries are checked or set. onClick builds pin one tap at a
 * time, and on the fourth digit it either compares pin with savedPin or runs the enter-and-confirm
 * flow. Four or more wrong entries lock the digit keys for 30 seconds, and the lock survives
 * recreating the screen.
 */
package com.lanbetec.photoviwer.valutHide.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.lanbetec.photoviwer.R;
import com.lanbetec.photoviwer.valutHide.Activity.newFrg.MainActivity;
import com.lanbetec.photoviwer.valutHide.model.POJO;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Random;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * pos selects what a correct PIN does: 0 opens MainActivity, 1 switches to entering a new PIN,
     * 3 opens the hint dialog, and 9 and 12345 just finish. It is set to 99 while no PIN exists.
     * forgot counts taps on dOk, so the first tap only warns and any later tap opens the reset
     * dialog.
     */
    private int pos, forgot = 0;
    /**
     * Set only after authenticating with pos 3, so that saving the hint opens MainActivity instead
     * of reloading this screen.
     */
    boolean changingHint = false;
    /**
     * pin holds the digits typed so far. pinRe holds the first entry while a new PIN is being set,
     * and it stays empty until that entry's fourth digit. savedPin is the stored PIN or the "not
     * defined" sentinel.
     */
    private String pin = "", pinRe = "", savedPin = "";
    /**
     * True compares each entry with savedPin; false runs the enter-and-confirm flow that stores a
     * new PIN.
     */
    private boolean checkingPin = true;
    /**
     * Counts wrong entries. It is mirrored to the "misMatchCount" preference, and that preference
     * is reset to 0 on a correct PIN or a newly saved one.
     */
    private int misMatchCount = 0;
    /**
     * Counts back presses while pos is 12345; the second press closes the whole task.
     */
    private int bgCounter = 0;
    /**
     * Holds a single background, so the random pick in loadLogin always lands on index 0.
     */
    private int[] drawables = {R.drawable.green_bg};
    /**
     * True whenever no PIN is stored or pos is 99. Back still leaves in that case, but it shows a
     * prompt to set a PIN.
     */
    private boolean backStatus = false;

    /**
     * The four dots are filled and emptied in step with pinLength; index pinLength - 1 is the dot
     * for the latest digit.
     */
    private int[] pinSlots = {R.id.slot1, R.id.slot2, R.id.slot3, R.id.slot4};
    /**
     * All keypad views. Digit keys supply their label text, dDel removes a digit and dOk acts as
     * the forgot button.
     */
    private int[] keys = {R.id.d1, R.id.d2, R.id.d3, R.id.d4, R.id.d5, R.id.d6, R.id.d7, R.id.d8, R.id.d9, R.id.d0, R.id.dDel, R.id.dOk};

    /**
     * Runs after onCreate, so with the passThrough extra the screen is first set up and then
     * replaced by MainActivity without asking for a PIN.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("passThrough", false)) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // loadLogin must run before the lockout check. Registering a click listener makes a key
        // clickable again, so if the order were reversed it would undo the setClickable(false)
        // calls below.
        loadLogin();
        // The mismatch count and the lockout outlive this screen, so reopening it does not end them.
        misMatchCount = getSharedPreferences("prefs", MODE_PRIVATE).getInt("misMatchCount", 0);
        // Milliseconds left of a stored lock. With no stored lock the default of 0 makes this
        // negative, so nothing is locked. Example: a lock ending 12 s from now gives 12000, and
        // the keys come back after 12 seconds.
        long lockLeft = getSharedPreferences("prefs", MODE_PRIVATE).getLong("lockedUntil", 0) - System.currentTimeMillis();
        // The lockout applies only while a PIN is being checked, not while a new one is being set.
        if (checkingPin && lockLeft > 0) {
            ((TextView) findViewById(R.id.prompt)).setText("Password Mismatch Try again after 30 seconds. Use Forgot option to reset password.,");
            for (int id : keys) {
                findViewById(id).setClickable(false);
            }
            // dOk is left clickable so the forgot flow can still be reached during the lock.
            findViewById(R.id.dOk).setClickable(true);
            // The delay is capped at 30000 ms, the full lock length, in case the stored end time
            // lies further ahead than one lock.
            new Handler().postDelayed(this::unlockKeypad, Math.min(lockLeft, 30000));
        }
    }

    /**
     * Chooses the mode. auth_check forces 12345. With no stored PIN, pos becomes 99, and if no
     * hint is saved either, the hint dialog comes first. Otherwise the towards extra is used,
     * adjusted by the POJO step. The method then sets the prompt and wires every key.
     */
    private void loadLogin() {
        SharedPreferences preferences = getSharedPreferences("prefs", MODE_PRIVATE);
        boolean night = preferences.getBoolean("night", false);
        if (night) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        if (getIntent().getBooleanExtra("auth_check", false)) {
            pos = 12345;
        } else {
            // getString returns the "not defined" default when no PIN was ever stored, and
            // checkHintAnswer writes the same value, so both cases start setup.
            if (getSharedPreferences("prefs", MODE_PRIVATE).getString("pin", "not defined").equals("not defined")) {
                pos = 99;
                if (getSharedPreferences("prefs", MODE_PRIVATE).getString("hint", "").isEmpty()) {
                    loadSetPin();
                }
            } else {
                pos = getIntent().getIntExtra("towards", 0);
                // Step 100 is set right after a PIN change from pos 1 or 3. The next load turns it
                // into pos 9, which finishes on a correct PIN, and clears the step to 999 so this
                // happens once.
                if (POJO.getLoginStep() == 100) {
                    pos = 9;
                    POJO.setLoginStep(999);
                }
                // pos 89 is kept only when the step is 420, which the second dOk tap sets, and the
                // step then moves to 421. Otherwise pos falls back to 0 and the step is cleared.
                if (pos == 89) {
                    if (POJO.getLoginStep() == 420) {
                        POJO.setLoginStep(POJO.getLoginStep() + 1);
                    } else {
                        pos = 0;
                        POJO.setLoginStep(999);
                    }
                }
            }
        }

        findViewById(R.id.loginConst).setBackgroundResource(drawables[(new Random()).nextInt(drawables.length)]);
        if (pos == 1 || pos == 3) {
            ((TextView) findViewById(R.id.prompt)).setText(getString(R.string.pin_prompt4));
        }
        // Read after the mode is chosen, so the comparison in onClick uses the PIN stored now,
        // including a sentinel written by a reset.
        savedPin = getSharedPreferences("prefs", MODE_PRIVATE).getString("pin", "not defined");
        // Both cases switch to entering a new PIN twice rather than checking one.
        if (savedPin.equals("not defined") || pos == 99) {
            backStatus = true;
            checkingPin = false;
            ((TextView) findViewById(R.id.prompt)).setText(getString(R.string.pin_prompt_1));
        }
        for (int view : keys) {
            findViewById(view).setOnClickListener(this);
        }
    }

    /**
     * Shows the hint question and answer form as a dialog that neither back nor an outside tap
     * dismisses; only its buttons close it.
     */
    private void loadSetPin() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.activity_set_hint);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The size is set after show(), once the dialog's window is in use, so the dialog wraps
        // its content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Button okButton = dialog.findViewById(R.id.ok_button);
        Button cancelButton = dialog.findViewById(R.id.cancel_button);
        Spinner spin_spin = dialog.findViewById(R.id.spin_spin);
        spin_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        TextInputEditText editText = dialog.findViewById(R.id.hint_answer);
        // Cancelling closes this screen as well as the dialog, so setup cannot continue without a
        // hint.
        cancelButton.setOnClickListener(v -> cancelHint(dialog));
        okButton.setOnClickListener(v -> saveHint(spin_spin, editText, dialog));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // OK is enabled only when the spinner shows a non-empty question and the answer
                // has at least one character. Both callbacks repeat this test, so the button
                // follows every edit.
                if (spin_spin.getSelectedItem().toString().length() <= 0) {
                    okButton.setEnabled(false);
                } else if (charSequence.length() > 0) {
                    okButton.setEnabled(true);
                } else {
                    okButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (spin_spin.getSelectedItem().toString().length() <= 0) {
                    okButton.setEnabled(false);
                } else if (editable.length() > 0) {
                    okButton.setEnabled(true);
                } else {
                    okButton.setEnabled(false);
                }
            }
        });
    }

    private void cancelHint(Dialog dialog) {
        dialog.dismiss();
        finish();
    }

    /**
     * Stores the chosen question and the answer under "hint" and "hint_answer". An empty answer
     * only shows a toast and keeps the dialog open.
     */
    public void saveHint(Spinner spin_spin, TextInputEditText editText, Dialog dialog) {
        String answer = editText.getText().toString();
        if (!answer.isEmpty()) {
            SharedPreferences.Editor editor = getSharedPreferences("prefs", MODE_PRIVATE).edit();
            editor.putString("hint", spin_spin.getSelectedItem().toString());
            editor.putString("hint_answer", editText.getText().toString());
            editor.apply();

            // After a hint change from pos 3 the user is already authenticated, so this goes
            // straight to MainActivity. During first setup, loadLogin runs again, now finds a
            // hint, and enters set-PIN mode without reopening the dialog.
            if (changingHint) {
                dialog.dismiss();
                openVaultHome(true);
            } else {
                dialog.dismiss();
                loadLogin();
            }
        } else {
            Toast.makeText(this, "Enter answer..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces this screen with MainActivity.
     */
    private void openVaultHome(boolean b) {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    /**
     * With pos 12345, back does not leave at first: the first press only shows a toast and the
     * second calls finishAffinity. With pos 1 or 3, back returns to MainActivity. In any other
     * mode the default back runs, with a set-PIN toast added when backStatus is true.
     */
    @Override
    public void onBackPressed() {
        if (pos == 12345) {
            Toast.makeText(this, "Enter PIN to proceed", Toast.LENGTH_LONG).show();
            bgCounter++;
            if (bgCounter == 2) {
                finishAffinity();
            }

        } else if (pos == 1 || pos == 3) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        } else {
            if (!backStatus) super.onBackPressed();
            else {
                super.onBackPressed();
                Toast.makeText(this, "Set PIN to continue", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Number of digits entered so far, from 0 to 4. It indexes pinSlots and matches pin's length.
     */
    private int pinLength = 0;

    @Override
    public void onResume() {
        super.onResume();
        // A partial entry is discarded whenever the screen returns to the foreground, so the user
        // types the PIN again from the start.
        if (pinLength > 0) {
            pin = "";
            pinLength = 0;
            try {
                for (int view : pinSlots) {
                    ((ImageView) findViewById(view)).setImageDrawable(getResources().getDrawable(R.drawable.circle_empty));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in));
        if (view.getId() == R.id.dOk) {
            // dOk does not submit the PIN. A tap with an incomplete PIN shakes the dots, and every
            // tap advances the forgot flow.
            if (pinLength != 4)
                findViewById(R.id.linearLayout).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
            if (forgot == 0) {
                Toast.makeText(getApplicationContext(), "Forgot Password, click again to reset", Toast.LENGTH_LONG).show();
                forgot++;
            } else {
                // Step 420 lets a later load with pos 89 keep that mode.
                POJO.setLoginStep(420);
                resetPassword();
            }
        } else if (view.getId() == R.id.dDel) {
            // Removing the last digit empties its dot at the new pinLength index; with nothing
            // entered, the key shakes instead. Example: with 3 digits, pinLength drops to 2 and
            // slot3 is cleared.
            if (pinLength > 0) {
                pinLength--;
                pin = pin.substring(0, pin.length() - 1);
                ((ImageView) findViewById(pinSlots[pinLength])).setImageDrawable(getResources().getDrawable(R.drawable.circle_empty));
            } else {
                findViewById(R.id.dDel).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
            }
        } else if (pinLength < 4) {
            TextView digit = (TextView) view;
            pinLength++;
            // The first three digits are only stored; the fourth triggers either the check or the
            // set-PIN step.
            if (pinLength < 4) {
                pin += digit.getText();
                ((ImageView) findViewById(pinSlots[pinLength - 1])).setImageDrawable(getResources().getDrawable(R.drawable.circle));
            } else if (pinLength == 4) {
                if (checkingPin) {
                    pin += digit.getText();
                    ((ImageView) findViewById(pinSlots[pinLength - 1])).setImageDrawable(getResources().getDrawable(R.drawable.circle));
                    if (pin.equals(savedPin)) {
                        // A correct PIN clears the stored mismatch count before the code acts on
                        // pos.
                        getSharedPreferences("prefs", MODE_PRIVATE).edit().putInt("misMatchCount", 0).apply();
                        // With pos 12345, a correct PIN only closes this screen.
                        if (pos == 12345) finish();
                        if (pos == 0) {
                            startActivity(new Intent(getApplicationContext(), MainActivity.class));
                            finish();
                        } else if (pos == 1) {
                            Toast.makeText(getApplicationContext(), "Authenticated, you can now change password", Toast.LENGTH_LONG).show();
                            pin = "";
                            pinLength = 0;
                            // From here the same screen takes a new PIN twice, using the set-PIN
                            // branch below.
                            checkingPin = false;
                            for (int view2 : pinSlots) {
                                ((ImageView) findViewById(view2)).setImageDrawable(getResources().getDrawable(R.drawable.circle_empty));
                            }
                            ((TextView) findViewById(R.id.prompt)).setText(getString(R.string.pin_prompt3));
                        } else if (pos == 3) {
                            Toast.makeText(getApplicationContext(), "Authenticated, you can now change hint", Toast.LENGTH_LONG).show();
                            changingHint = true;
                            loadSetPin();

                        } else if (pos == 9) {
                            finish();
                        }
                    } else {
                        // The count is saved at once, so closing and reopening the screen keeps
                        // it.
                        misMatchCount++;
                        getSharedPreferences("prefs", MODE_PRIVATE).edit().putInt("misMatchCount", misMatchCount).apply();
                        Toast.makeText(getApplicationContext(), "Pin mismatch, Try again", Toast.LENGTH_LONG).show();
                        pin = "";
                        pinLength = 0;
                        findViewById(R.id.linearLayout).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
                        for (int id : pinSlots) {
                            ((ImageView) findViewById(id)).setImageDrawable(getResources().getDrawable(R.drawable.circle_empty));
                        }
                        // Example: after three earlier misses, the fourth makes the count 4 and
                        // locks the keypad. The lock does not reset the count, so each further
                        // miss after unlocking locks again.
                        if (misMatchCount >= 4) {
                            ((TextView) findViewById(R.id.prompt)).setText("Password Mismatch Try again after 30 seconds. Use Forgot option to reset password.,");
                            // After the loop, every key is disabled except dOk, which stays
                            // clickable so the forgot option remains usable.
                            for (int id : keys) {
                                findViewById(id).setClickable(false);
                                findViewById(R.id.dOk).setClickable(true);
                                findViewById(R.id.dOk).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
                            }
                            // The timer re-enables the keys after 30 seconds. lockedUntil is
                            // stored alongside it, so onCreate can resume the remaining time if
                            // the screen is opened again.
                            new Handler().postDelayed(this::unlockKeypad, 30000);
                            getSharedPreferences("prefs", MODE_PRIVATE).edit().putLong("lockedUntil", System.currentTimeMillis() + 30000).apply();


                        }
                    }
                } else {
                    // First entry of a new PIN: keep it in pinRe and start over for the
                    // confirmation.
                    if (pinRe.isEmpty()) {
                        pin += digit.getText();
                        pinRe = pin;
                        pin = "";
                        pinLength = 0;
                        ((TextView) findViewById(R.id.prompt)).setText(getString(R.string.pin_prompt_2));
                    } else {
                        pin += digit.getText();
                        // The confirmation must equal the first entry. On a mismatch both are
                        // cleared and the user starts again from the first entry.
                        if (pinRe.equals(pin)) {
                            // Saving a new PIN also clears the mismatch count.
                            getSharedPreferences("prefs", MODE_PRIVATE).edit().putString("pin", pinRe).putInt("misMatchCount", 0).apply();

                            pin = "";
                            pinRe = "";
                            pinLength = 0;
                            Toast.makeText(getApplicationContext(), "Pin saved successfully...", Toast.LENGTH_LONG).show();
                            // When an existing PIN is being changed, this sets step 100 so the
                            // next load of this screen finishes on a correct PIN, and the screen
                            // itself stays open. During first setup it goes on to MainActivity
                            // instead.
                            if (pos == 1 || pos == 3) {
                                POJO.setLoginStep(100);
                            } else {
                                pin = "";
                                pinLength = 0;
                                for (int view2 : pinSlots) {
                                    ((ImageView) findViewById(view2)).setImageDrawable(getResources().getDrawable(R.drawable.circle_empty));
                                }
                                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                                finish();
                            }
                        } else {
                            pinLength = 0;
                            pin = "";
                            pinRe = "";
                            Toast.makeText(getApplicationContext(), "Pin mismatch, Try again", Toast.LENGTH_LONG).show();
                        }
                    }
                    // All dots are emptied after every fourth digit in set mode, whichever way the
                    // entry ended.
                    for (int view2 : pinSlots) {
                        ((ImageView) findViewById(view2)).setImageDrawable(getResources().getDrawable(R.drawable.circle_empty));
                    }
                }
            }
        }
    }

    /**
     * Restores the normal prompt and makes every key clickable again; misMatchCount is left
     * unchanged.
     */
    public void unlockKeypad() {
        ((TextView) findViewById(R.id.prompt)).setText(getResources().getString(R.string.enter_pin_to_unlock));
        for (int id : keys) {
            findViewById(id).setClickable(true);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens the reset dialog showing the saved hint question. The expected answer is read once,
     * when the dialog opens.
     */
    public void resetPassword() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.activity_reset);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        SharedPreferences sharedPref = this.getSharedPreferences("prefs", MODE_PRIVATE);
        String hint_answer = sharedPref.getString("hint_answer", "");
        ((TextView) dialog.findViewById(R.id.question)).setText(sharedPref.getString("hint", ""));
        dialog.findViewById(R.id.btn_ok_reset).setOnClickListener(v -> {
            checkHintAnswer(hint_answer, v,dialog);
        });
        dialog.findViewById(R.id.btn_cancel_reset).setOnClickListener(v -> cancelReset(v,dialog));
    }

    /**
     * An empty answer shows an error. An answer that matches, ignoring case, clears the PIN to the
     * "not defined" sentinel and reloads this screen in place. Any other answer shows a mismatch
     * error. Example: a stored answer of Blue accepts blue.
     */
    private void checkHintAnswer(String hint_answer, View v,Dialog dialog) {
        EditText editText = dialog.findViewById(R.id.answer);
        String query = editText.getText().toString();
        if (query.isEmpty())
            editText.setError("Enter your Answer");
        else if (query.equalsIgnoreCase(hint_answer)) {
            getSharedPreferences("prefs", MODE_PRIVATE).edit().putString("pin", "not defined").apply();
            Toast.makeText(this, "hint matched, you can change pin now", Toast.LENGTH_LONG).show();
            // Because the PIN was just cleared, reloadLogin sets pos 99 and never reads this
            // towards extra.
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class).putExtra("towards", 0);
            dialog.dismiss();
            reloadLogin(intent);
        } else editText.setError("Hint mismatch try again");
    }
    /**
     * Repeats loadLogin but reads the extras from the given intent instead of the one that started
     * the activity, so the mode can change without restarting. Registering the listeners again
     * also re-enables keys left disabled by a lockout.
     */
    private void reloadLogin(Intent intent) {


        SharedPreferences preferences = getSharedPreferences("prefs", MODE_PRIVATE);
        boolean night = preferences.getBoolean("night", false);
        if (night) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        if (intent.getBooleanExtra("auth_check", false)) {
            pos = 12345;
        } else {
            if (getSharedPreferences("prefs", MODE_PRIVATE).getString("pin", "not defined").equals("not defined")) {
                pos = 99;
                if (getSharedPreferences("prefs", MODE_PRIVATE).getString("hint", "").isEmpty()) {
                    loadSetPin();
                }
            } else {
                pos = intent.getIntExtra("towards", 0);
                if (POJO.getLoginStep() == 100) {
                    pos = 9;
                    POJO.setLoginStep(999);
                }
                if (pos == 89) {
                    if (POJO.getLoginStep() == 420) {
                        POJO.setLoginStep(POJO.getLoginStep() + 1);
                    } else {
                        pos = 0;
                        POJO.setLoginStep(999);
                    }
                }
            }
        }

        findViewById(R.id.loginConst).setBackgroundResource(drawables[(new Random()).nextInt(drawables.length)]);
        if (pos == 1 || pos == 3) {
            ((TextView) findViewById(R.id.prompt)).setText(getString(R.string.pin_prompt4));
        }
        savedPin = getSharedPreferences("prefs", MODE_PRIVATE).getString("pin", "not defined");
        if (savedPin.equals("not defined") || pos == 99) {
            backStatus = true;
            checkingPin = false;
            ((TextView) findViewById(R.id.prompt)).setText(getString(R.string.pin_prompt_1));
        }
        for (int view : keys) {
            findViewById(view).setOnClickListener(this);
        }
    }

    /**
     * Only closes the dialog. The forgot counter stays above 0, so the next dOk tap reopens the
     * dialog.
     */
    private void cancelReset(View v,Dialog dialog) { dialog.dismiss(); }
}
