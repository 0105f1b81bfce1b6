package im.huoban.testing;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's geocoding service (Robolectric's geocoder answers only on the Geocoder object a test
 * set up; a device's service answers every Geocoder the app makes): the places a test gives answer
 * every lookup, by point or by name, as many as asked.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {

    private static List<Address> places = new ArrayList<>();

    /** The places the service knows, nearest first. */
    public static void setPlaces(List<Address> known) {
        places = new ArrayList<>(known);
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int max) {
        return answer(max);
    }

    @Implementation
    protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
        listener.onGeocode(answer(max));
    }

    private static List<Address> answer(int max) {
        return new ArrayList<>(places.subList(0, Math.min(max, places.size())));
    }

    @Resetter
    public static void reset() {
        places = new ArrayList<>();
    }
}
