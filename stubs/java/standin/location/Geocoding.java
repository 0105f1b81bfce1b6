// Stand-in for the AMap and Tencent search SDKs (com.amap.api.services, com.tencent.lbssearch), shared by
// both: place lookups answer from Android's Geocoder, that is from whatever addresses the device (or the
// host running the app) has for a point or a name. One Geocoder serves the application.
package standin.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class Geocoding {

    private static Context owner;
    private static Geocoder geocoder;

    private Geocoding() {
    }

    /**
     * The application's Geocoder.
     */
    public static synchronized Geocoder geocoder(Context context) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (geocoder == null || owner != application) {
            owner = application;
            geocoder = new Geocoder(application, Locale.getDefault());
        }
        return geocoder;
    }

    public static List<Address> near(Context context, double latitude, double longitude, int max) throws IOException {
        List<Address> list = geocoder(context).getFromLocation(latitude, longitude, max);
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * From Android 13 through the Geocoder's listener form, as the platform does for its blocking form.
     */
    public static List<Address> named(Context context, String name, int max) throws IOException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            List<Address> list = geocoder(context).getFromLocationName(name, max);
            return list == null ? new ArrayList<>() : list;
        }
        CompletableFuture<List<Address>> answer = new CompletableFuture<>();
        geocoder(context).getFromLocationName(name, max, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                answer.complete(addresses == null ? new ArrayList<>() : addresses);
            }

            @Override
            public void onError(String errorMessage) {
                answer.completeExceptionally(new IOException(errorMessage));
            }
        });
        try {
            return answer.get(30, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            throw (IOException) e.getCause();
        } catch (InterruptedException | TimeoutException e) {
            throw new IOException(e);
        }
    }

    /**
     * The address lines joined; empty when the address has none.
     */
    public static String lines(Address address) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (address.getAddressLine(i) != null) {
                builder.append(address.getAddressLine(i));
            }
        }
        return builder.toString();
    }
}
