/*
 * Supplies a spinner with one text row per city, showing its name, and returns the City model
 * itself from getItem, so selection handlers get the model.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmera.android.digikalatheme.models.City;

import irecommerce.ixmera.sandbox.android.R;

import java.util.List;

public class CitySpinnerAdapter extends BaseAdapter {

    private List<City> cities;

    private LayoutInflater inflater;

    public CitySpinnerAdapter(Context context, List<City> cities) {
        this.cities = cities;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public City getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart by position, not by id.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on each call; the view passed in is not reused.
        view = inflater.inflate(R.layout.spinner_row_item_layout, viewGroup, false);

        TextView rowItemName = view.findViewById(R.id.spinner_row_item_tv);
        rowItemName.setText(cities.get(position).name);

        return view;
    }
}
