/*
 * A centred text view that shows a date as the day of the month above the abbreviated month name;
 * a null date clears the text.
 */
package br.com.welronor.agendatellme.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A small card with the day over the month of a date.
 */
public class DateCard extends AppCompatTextView {

    public DateCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setDate(Date date) {
        // The pattern puts a line break between the two parts in the default locale, so 5 March
        // shows "05" over "Mar" in English.
        setText(date == null ? "" : new SimpleDateFormat("dd\nMMM", Locale.getDefault()).format(date));
    }
}
