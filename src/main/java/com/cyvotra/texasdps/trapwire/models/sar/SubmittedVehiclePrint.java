package com.cyvotra.texasdps.trapwire.models.sar;

import android.content.Context;
import android.util.Log;

import com.cyvotra.texasdps.trapwire.enums.sar.AddressCountry;
import com.cyvotra.texasdps.trapwire.enums.sar.AddressState;
import com.cyvotra.texasdps.trapwire.enums.sar.VehicleColor;
import com.cyvotra.texasdps.trapwire.enums.sar.VehicleCondition;
import com.cyvotra.texasdps.trapwire.enums.sar.VehicleType;

import java.lang.reflect.Field;

// A SubmittedVehicle used for creating a Report in the app.
public class SubmittedVehiclePrint {
    // The license plate number of the characterized vehicle
    public String LicensePlate;
    // The country that issued the license plate
    public AddressCountry LicenseCountry;
    // The US state that issued the license plate
    public AddressState LicenseState;
    // The manufacturer of the characterized vehicle
    public String Make;
    // The model of the characterized vehicle
    public String Model;
    // The model year of the characterized vehicle; 0 when unknown
    public int ModelYear;
    // The body type of the characterized vehicle
    public VehicleType vehicleType;
    // The exterior color of the characterized vehicle
    public VehicleColor Color;
    // The interior color of the characterized vehicle
    public VehicleColor interiorColor;
    // The condition of the characterized vehicle
    public VehicleCondition Condition;
    // Public comments on the characterized vehicle, e.g. distinguishing characteristics
    public String Comments;

    /**
     * Every field starts unset; the form fills them.
     */
    public SubmittedVehiclePrint(Context context) {
    }

    /**
     * Sets the enum field named groupName (e.g. "Color") to its constant at optionIndex in
     * declaration order, the order of the option lists. An unknown group, a field that is not an
     * enum, or an index out of range is only logged.
     */
    public void setValueFromSelectedOptionInGroup(Context context, String groupName, int optionIndex) {
        try {
            Field field = SubmittedVehiclePrint.class.getField(groupName);
            Object[] constants = field.getType().getEnumConstants();
            if (constants != null && optionIndex >= 0 && optionIndex < constants.length) {
                field.set(this, constants[optionIndex]);
            } else {
                Log.d("Vehicle", "No option " + optionIndex + " for " + groupName);
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.d("Vehicle", "No field " + e.getLocalizedMessage());
        }
    }

    /**
     * Sets the text field named groupName (e.g. "Make") to value; ModelYear takes the value as a
     * number. An unknown group or a year that is not a number is only logged.
     */
    public void setValueFromStringInGroup(String groupName, String value) {
        try {
            Field field = SubmittedVehiclePrint.class.getField(groupName);
            if (field.getType() == int.class) {
                field.setInt(this, Integer.parseInt(value));
            } else if (field.getType() == String.class) {
                field.set(this, value);
            } else {
                Log.d("Vehicle", groupName + " is not a text field");
            }
        } catch (NoSuchFieldException | IllegalAccessException | NumberFormatException e) {
            Log.d("Vehicle", "Value exception " + e.getLocalizedMessage());
        }
    }

    @Override
    public String toString() {
        return "SubmittedVehiclePrint{" +
                "LicensePlate='" + LicensePlate + '\'' +
                ", LicenseCountry=" + LicenseCountry +
                ", LicenseState=" + LicenseState +
                ", Make='" + Make + '\'' +
                ", Model='" + Model + '\'' +
                ", ModelYear=" + ModelYear +
                ", vehicleType=" + vehicleType +
                ", Color=" + Color +
                ", interiorColor=" + interiorColor +
                ", Condition=" + Condition +
                ", Comments='" + Comments + '\'' +
                '}';
    }
}
