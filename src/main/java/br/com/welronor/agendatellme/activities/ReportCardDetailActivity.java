/*
 * Fetches one report card by the id in EXTRA_ID and lists its examinations. The list is shown at
 * once with an empty array, then filled in onSuccess after Gson reads the body as a ReportCard.
 * The progress dialog covers the request from onStart to onFinish.
 */
package br.com.welronor.agendatellme.activities;

import android.os.Bundle;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.adapters.ReportCardDetailSubItemAdapter;
import br.com.welronor.agendatellme.entities.ReportCard;
import br.com.welronor.agendatellme.entities.ReportCardExamination;
import br.com.welronor.agendatellme.http.async.AsyncHttpResponseHandlerUnauthorized;

/**
 * One report card (extra "extra_id"), loaded with its examinations.
 */
public class ReportCardDetailActivity extends ApiActivity {

    public static final String EXTRA_ID = "extra_id";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list_screen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ReportCardDetailSubItemAdapter adapter =
                new ReportCardDetailSubItemAdapter(this, new ReportCardExamination[0]);
        showList(adapter);

        mApi.get("v2/reportCards/" + getStringExtras(EXTRA_ID), new AsyncHttpResponseHandlerUnauthorized(this) {
            @Override
            public void onStart() {
                progressShow();
            }

            @Override
            public void onSuccess(String content) {
                // Only the examinations reach the adapter; the other fields of the parsed
                // ReportCard are not used.
                adapter.setSubItems(gson.fromJson(content, ReportCard.class).examinations);
            }

            @Override
            public void onFinish() {
                progressDismiss();
            }
        });
    }
}
