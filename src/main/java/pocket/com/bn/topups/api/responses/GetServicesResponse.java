/*
 * Maps one service category with its brands, read by Gson from the "category" and "brands" keys.
 */
package pocket.com.bn.topups.api.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

import pocket.com.bn.topups.api.objects.BrandsObject;

public class GetServicesResponse implements Serializable {
    @SerializedName("category")
    private  String category;
    @SerializedName("brands")
    private BrandsObject[] brands;

    public GetServicesResponse(String category, BrandsObject[] brands) {
        this.category = category;
        this.brands = brands;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Returns the stored array itself, so changes by the caller show up in this response.
     */
    public BrandsObject[] getBrands() {
        return brands;
    }

    /**
     * Arrays.toString prints each brand instead of the array's identity, and prints "null" when
     * brands is null.
     */
    @Override
    public String toString() {
        return "GetServicesResponse{" +
                "category='" + category + '\'' +
                ", brands=" + Arrays.toString(brands) +
                '}';
    }
}
