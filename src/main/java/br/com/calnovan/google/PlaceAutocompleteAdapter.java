/*
 * Adapter for a list of place suggestions. updateAutocompleteResults asks
 * PlacesAutocompleteRequest for suggestions; its callback posts a Runnable to a Handler, which
 * swaps in the new list and refreshes the view. The visible flag set by showData gates both
 * fetching and getCount, so hidden results report zero rows without being cleared. getView fills a
 * two-line row from main and secondary text, or from the description split at commas or hyphens.
 * PlaceAutocomplete holds one suggestion and derives a short label (apelido) only for places with
 * no street-level type.
 */
package br.com.calnovan.google;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.torlavan.passenger.taximachine.R;
import br.com.torlavan.passenger.taximachine.util.Util;

import com.google.android.gms.common.util.ArrayUtils;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

public class PlaceAutocompleteAdapter
    extends ArrayAdapter<PlaceAutocompleteAdapter.PlaceAutocomplete>
{

  /**
   * Current results returned by this adapter.
   */
  private ArrayList<PlaceAutocomplete> mResultList;

  /**
   * The bounds used for autocomplete requests.
   */
  private LatLngBounds mBounds;

  /**
   * The autocomplete filter used to restrict queries to a specific set of place types.
   */
  private AutocompleteFilter mPlaceFilter;

  private LayoutInflater inflater;

  private Context mContext;

  public PlaceAutocompleteAdapter(Context context, int resource, int textViewResourceId, LatLngBounds bounds,
                                  AutocompleteFilter filter) {
    super(context, resource, textViewResourceId);

    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    mBounds = bounds;
    mContext = context;
    mPlaceFilter = filter;
  }

  public void setBounds(LatLngBounds bounds) {
    mBounds = bounds;
  }

  @Override
  public int getCount() {
    // While hidden, this returns 0 even if mResultList still holds entries, so the list appears
    // empty without losing data.
    if (mResultList != null && visible)
      return mResultList.size();

    return 0;
  }

  @Override
  public PlaceAutocomplete getItem(int position) {
    // Does not check visible; positions index mResultList directly.
    return mResultList.get(position);
  }

  @Override
  public long getItemId(int position) {
    int id;
    try {
      // A place id that is not numeric, for example "abc", throws NumberFormatException. The
      // exception is caught and the id becomes 0.
      id = Integer.valueOf(mResultList.get(position).placeId.toString());
    } catch (Exception e) {
      return 0;
    }

    return id;
  }

  /**
   * Requests autocomplete results for the given query and shows them once they arrive.
   * Does nothing while the results are hidden.
   *
   * @param constraint Autocomplete query string
   */
  public void updateAutocompleteResults(CharSequence constraint, int restrictBrazil) {

    // While hidden, no request is sent and the current results stay as they are.
    if (!visible)
      return;

    PlacesAutocompleteRequest.getInstance(mContext).getAutocomplete(mContext, constraint, restrictBrazil,
        new PlacesAutocompleteRequest.ICallbackPlaces() {
          @Override
          public void callback(final ArrayList<PlaceAutocomplete> lista) {
            // new Handler() binds to the Looper of the thread running the callback. Posting defers
            // the list swap and the refresh to that thread's queue.
            Handler handler = new Handler();
            handler.post(new Runnable() {
              @Override
              public void run() {
                mResultList = lista;
                notifyDataSetChanged();
              }
            });

          }
        });
  }

  private boolean visible = false;
  /**
   * Setting visible to false empties the list view through getCount, and setting it to true shows
   * the last results again. Both trigger a refresh.
   */
  public void showData(boolean visible){
    this.visible = visible;
    notifyDataSetChanged();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    super.getView(position, convertView, parent);

    ViewHolder holder;

    // A new row is inflated only when there is no view to recycle. The holder is stored as the
    // view's tag so that recycled rows skip the findViewById lookups.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.endereco_autocomplete_row, parent, false);
      holder = new ViewHolder();
      holder.txtLogradouro = (TextView) convertView.findViewById(R.id.txtAutocompleteLogradouro);
      holder.txtComplemento = (TextView) convertView.findViewById(R.id.txtComplementoEndereco);
      convertView.setTag(holder);
    } else
      holder = (ViewHolder) convertView.getTag();

    PlaceAutocomplete place = mResultList.get(position);

    if (Util.ehVazio(place.main_text) || Util.ehVazio(place.secondary_text)) {
      try {
        // Splits at every comma or hyphen. For example, "Rua A, 100 - Centro" gives "Rua A" and
        // "100" (the third piece is unused). With no separator there is only one piece, so text[1]
        // throws; the catch then shows the whole description with a blank second line.
        String[] text = place.description.toString().split("(,|-){1}");
        holder.txtLogradouro.setText(text[0].trim());
        holder.txtComplemento.setText(text[1].trim());
      } catch (Exception e) {
        holder.txtLogradouro.setText(place.description.toString());
        holder.txtComplemento.setText("");
      }
    } else {
      holder.txtLogradouro.setText(place.main_text);
      holder.txtComplemento.setText(place.secondary_text);
    }

    return convertView;
  }

  static class ViewHolder {
    TextView txtLogradouro;
    TextView txtComplemento;

    ViewHolder() {
    }
  }

  public static class PlaceAutocomplete {
    /**
     * getApelido returns null when any of a place's types appears in this list.
     */
    public static String[] PLACES_STREET_LEVEL_TYPES = new String[]{
        "administrative_area_level_1",
        "administrative_area_level_2",
        "administrative_area_level_3",
        "administrative_area_level_4",
        "administrative_area_level_5",
        "colloquial_area",
        "country",
        "route",
        "street_address",
        "street_number",
        "sublocality",
        "sublocality_level_4",
        "sublocality_level_5",
        "sublocality_level_3",
        "sublocality_level_2",
        "sublocality_level_1"
    };

    public CharSequence placeId;
    public CharSequence description;
    public CharSequence[] types;
    private String main_text;
    public String secondary_text;

    PlaceAutocomplete(CharSequence placeId, CharSequence description, CharSequence[] types, String main_text, String secondary_text) {
      this.placeId = placeId;
      this.description = description;
      this.types = types;
      this.main_text = main_text;
      this.secondary_text = secondary_text;
    }

    public String getMainText() {
      if (!Util.ehVazio(main_text.toString()))
        return main_text.toString();

      // Fallback label: the first piece of the description before a comma or hyphen, untrimmed.
      // For example, "Shopping X, Av. Y" gives "Shopping X".
      return description.toString().split(",|-")[0];
    }

    public String getApelido() {
      // For example, types ["route"] give null, while types containing none of the listed values
      // give the main text.
      for (CharSequence s : types) {
        if (ArrayUtils.contains(PLACES_STREET_LEVEL_TYPES, s.toString()))
          return null;
      }

      return getMainText();
    }

    @Override
    public String toString() {
      return description.toString();
    }
  }
}
