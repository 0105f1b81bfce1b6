package im.huoban.hbclient.model.other;

import java.io.Serializable;

public class CityModel implements Serializable {

    private String cityName;

    public CityModel() {
    }

    public CityModel(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName == null ? "" : cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
