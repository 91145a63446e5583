/*
 * Builds a text buffer in run, then posts the UI work with runOnUiThread. The posted step hides
 * the progress view and splits the text into model.detailLines. It keeps the whole text in
 * SupportUtils.detailsText, where sendFeedback reads it, and binds a display-type-1
 * OtherDetailsAdapter to the diagnostic list.
 */
package com.zoho.zanalytics;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zoho.zanalytics.databinding.OtherDetailsLayoutBinding;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;

class DiagnosticTextLoader implements Runnable {

    /**
     * Both model and binding must be assigned before run, since no constructor sets them.
     */
    public SupportModel model;
    public OtherDetailsLayoutBinding binding;

    @Override
    public void run() {
        StringBuilder contents = new StringBuilder();
        int ch = -1;
        try {
            FileReader fr = new FileReader((File) null);
            while ((ch = fr.read()) != -1)
                contents.append((char) ch);
        } catch (FileNotFoundException e) {
            Utils.logException(e);
        } catch (Exception ex) {
            Utils.logException(ex);
        }

        // Read errors are only logged, so this step still runs with whatever was collected,
        // possibly nothing.
        this.model.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                binding.logProgress.setVisibility(View.GONE);
                // String.split drops trailing empty strings: "a\nb\n" gives [a, b], and empty text
                // gives a single empty line.
                String[] detailEntries = contents.toString().split("\n");
                model.detailLines = new ArrayList<String>(Arrays.asList(detailEntries));
                SupportUtils.detailsText = contents.toString();
                binding.diagnosticInfoList.setLayoutManager(new LinearLayoutManager(model.activity));
                model.otherDetailsAdapter = new OtherDetailsAdapter();
                model.otherDetailsAdapter.displayType = 1;
                binding.diagnosticInfoList.setAdapter(model.otherDetailsAdapter);
                model.bindDetailsList();
            }
        });
    }
}
