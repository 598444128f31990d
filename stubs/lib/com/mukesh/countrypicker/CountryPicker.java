// Stand-in for com.mukesh.countrypicker.CountryPicker: a dialog listing countries with their dial codes.
package com.mukesh.countrypicker;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

public class CountryPicker extends DialogFragment {
    private CountryPickerListener listener;

    public static CountryPicker newInstance(String dialogTitle) {
        CountryPicker picker = new CountryPicker();
        Bundle args = new Bundle();
        args.putString("dialogTitle", dialogTitle);
        picker.setArguments(args);
        return picker;
    }

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(requireArguments().getString("dialogTitle"));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<Country> countries = Country.all();
        List<String> rows = new ArrayList<>();
        for (Country country : countries) rows.add(country.getName() + " (" + country.getDialCode() + ")");
        ListView list = new ListView(requireContext());
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Country country = countries.get(position);
            // Passes 0 as the flag drawable id, so a pick here carries no flag image, unlike the
            // library's picker, which passes the chosen country's flag drawable resource.
            if (listener != null) listener.onSelectCountry(country.getName(), country.getCode(), country.getDialCode(), 0);
        });
        return list;
    }
}
