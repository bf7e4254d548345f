package com.cyvotra.texasdps.trapwire.models.sar;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.trapwire.enums.sar.AddressCountry;
import com.cyvotra.texasdps.trapwire.enums.sar.AddressState;
import com.cyvotra.texasdps.trapwire.enums.sar.Build;
import com.cyvotra.texasdps.trapwire.enums.sar.EyeColor;
import com.cyvotra.texasdps.trapwire.enums.sar.FacialHair;
import com.cyvotra.texasdps.trapwire.enums.sar.Gender;
import com.cyvotra.texasdps.trapwire.enums.sar.Glasses;
import com.cyvotra.texasdps.trapwire.enums.sar.HairColor;
import com.cyvotra.texasdps.trapwire.enums.sar.PersonClassification;
import com.cyvotra.texasdps.trapwire.enums.sar.Race;
import com.cyvotra.texasdps.trapwire.enums.sar.SkinTone;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

// A SubmittedPerson used for creating a Report in the app.
public class SubmittedPersonPrint {
    // Gender of characterized person
    public Gender gender;
    // The approximate build of the characterized person
    public Build build;
    // The approximate eye color of the characterized person
    public EyeColor eyeColor;
    // The approximate race of the characterized person
    public Race race;
    // The approximate facial hair of the characterized person
    public FacialHair facialHair;
    // The approximate hair colors of the characterized person
    public HairColor facialHairColor;
    public HairColor primaryHairColor;
    /**
     * Capitalized unlike its siblings; fieldsMap looks this field up by this exact name, so
     * renaming it breaks that lookup.
     */
    public HairColor SecondaryHairColor;
    // The approximate skin tone of the characterized person
    public SkinTone skinTone;
    // The approximate glasses of the characterized person
    public Glasses glasses;
    // The system provided reference to any attachments possessed by the characterized person
    public List<SubmittedAttachmentTag> AttachmentTags;
    public Date dateOfBirth;
    // The given name of the characterized person
    public String firstName;
    // The middle name of the characterized person
    public String middleName;
    // The last name of the characterized person
    public String lastName;
    // The nickname of the characterized person
    public String NickName;
    // The ReportingAgency-specific reference number for this characterized person
    public String ReferenceNumber;
    // The first line of the street address of the characterized person
    public String StreetAddress;
    // The city of the characterized person
    public String City;
    // The US state of the characterized person
    public AddressState State;
    public String Zip;
    public AddressCountry Country;
    // The social security number of the characterized person
    public String SSN;
    // The driver's licence number of the characterized person
    public String LicenseAndState;
    // A list of the phone numbers with contextual information associated with the characterized person
    public List<SubmittedPhoneNumber> PhoneNumbers;
    // Personally identifiable comments on the characterized person
    public String PiiComments;
    // Public comments on the characterized person
    public String Comments;
    // The height in inches of the characterized person
    public int HeightInInches;
    // The weight in pounds of the characterized person
    public int WeightInPounds;
    // The age of the characterized person in years
    public int AgeInYears;
    // Identifies the involvement of the characterized person in the report.
    public PersonClassification Classification;
    // An ReportingAgency-specific reference that links all involvements of a single characterized
    //	person over multiple reports
    public int ActorSequence;
    // An internal ReportingAgency-specific reference number for this characterized person
    public String InternalRefNum;
    public String Organization;

    /**
     * Built once in the constructor: each header string maps to the option list for that header.
     */
    final private HashMap<String, List<String>> mSectionedOptions;
    final private List<String> mHeaders;

    /**
     * Loads the header list and the per-header option lists from the context's resources.
     */
    public SubmittedPersonPrint(Context context) {
        this.mHeaders = generatedHeaders(context);
        // Must run after mHeaders is set, since generatedSectionedOptions iterates mHeaders;
        // swapping these two lines throws NullPointerException.
        this.mSectionedOptions = generatedSectionedOptions(context);
    }
    /**
     * US state names from resources, copied into a new list on every call.
     */
    public List<String> stateOptions(Context context) {
        return this.listFromArray(context.getResources().getStringArray(R.array.iwatch_person_us_states));
    }

    /**
     * Maps each height label to an inch value by its position in heightOptions. Each value is the
     * label's first height: "5'7\" to 5'10\"" gives 67 and "5'2\" and under" gives 62. "Unknown"
     * and any later label give 0.
     */
    public HashMap<String, Integer> heightValues() {
        HashMap<String, Integer> heightValues = new HashMap<>();
        List<String> strings = this.heightOptions();
        for (int i = 0; i < strings.size(); i++) {
            String s  = strings.get(i);
            // These indices follow heightOptions' order; reordering that array silently changes
            // the mapping.
            switch (i) {
                case 0:
                    heightValues.put(s, 62);
                    break;
                case 1:
                    heightValues.put(s, 63);
                    break;
                case 2:
                    heightValues.put(s, 67);
                    break;
                case 3:
                    heightValues.put(s, 71);
                    break;
                case 4:
                    heightValues.put(s, 75);
                    break;
                default:
                    heightValues.put(s, 0);
                    break;
            }
        }
        return heightValues;
    }

    /**
     * Rebuilds the map on each call. A label not in heightOptions makes get return null, and
     * unboxing it to int throws NullPointerException.
     */
    public int heightValueForOption(String option) {
        HashMap<String, Integer> values = this.heightValues();
        return values.get(option);
    }

    private static List<String> heightOptions() {
        return SubmittedPersonPrint.listFromArray(new String[] {"5'2\" and under", "5'3\" to 5'6\"", "5'7\" to 5'10\"", "5'11\" to 6'2\"", "6'3\" and over", "Unknown"});
    }

    /**
     * Parses the first two characters of each label: "21-25" gives 21, "61 and over" gives 61, "10
     * and under" gives 10.
     */
    public HashMap<String, Integer> ageValues() {
        HashMap<String, Integer> ageValues = new HashMap<>();
        List<String> strings = this.ageOptions();
        for (String s : strings) {
            ageValues.put(s, Integer.valueOf(s.substring(0, 2)));
        }
        return ageValues;
    }

    /**
     * Rebuilds the map on each call; an unknown label throws NullPointerException when the null is
     * unboxed.
     */
    public int ageValueForOption(String option) {
        HashMap<String, Integer> values = this.ageValues();
        return values.get(option);
    }

    /**
     * Every label must start with two digits for ageValues; a label such as "9 and under" would
     * throw NumberFormatException.
     */
    private static List<String> ageOptions() {
        return SubmittedPersonPrint.listFromArray(new String[] {"10 and under", "11-15", "16-20", "21-25", "26-30", "31-35", "36-40", "41-45", "46-50", "51-55", "56-60", "61 and over"});
    }

    public List<String> generatedHeaders(Context context) {
        return (this.listFromArray(context.getResources().getStringArray(R.array.iwatch_person_headers)));
    }

    /**
     * Needs mHeaders already set. A header that optionsForGroupName does not recognize is stored
     * with a null list.
     */
    public HashMap<String, List<String>> generatedSectionedOptions(Context context) {
        HashMap<String, List<String>> sectionToOptions = new HashMap<>();
        for (String header : this.mHeaders) {
            sectionToOptions.put(header, this.optionsForGroupName(context, header));
        }
        return sectionToOptions;
    }

    public static List<String> complexionOptions() {
        return SubmittedPersonPrint.listFromArray(SkinTone.strings);
    }

    private static List<String> genderOptions() {
        return SubmittedPersonPrint.listFromArray(Gender.strings);
    }

    /**
     * Copies into a new ArrayList, so changes to the result leave the source array untouched.
     */
    private static List<String> listFromArray(String [] stringArray) {
        List<String> strings = new ArrayList<>(stringArray.length);
        for (String s : stringArray) {
            strings.add(s);
        }
        return strings;
    }
    private static List<String> hairColorOptions() {
        return SubmittedPersonPrint.listFromArray(HairColor.strings);
    }

    private static List<String> glassesOptions() {
        return SubmittedPersonPrint.listFromArray(Glasses.strings);
    }

    private static List<String> eyeColorOptions() {
        return SubmittedPersonPrint.listFromArray(EyeColor.strings);
    }

    private static List<String> facialHairOptions() {
        return SubmittedPersonPrint.listFromArray(FacialHair.strings);
    }

    private static List<String> buildOptions() {
        return SubmittedPersonPrint.listFromArray(Build.strings);
    }

    /**
     * Compares groupName with localized resource strings and returns null when none match. The
     * three hair color headers share one list. Height and age use the fixed labels above rather
     * than resources.
     */
    public List<String> optionsForGroupName(Context context, String groupName) {
        Resources resources = context.getResources();
        if (groupName.equals(resources.getString(R.string.iwatch_person_gender))) {
            return SubmittedPersonPrint.genderOptions();
        } else if (groupName.equals(resources.getString(R.string.iwatch_person_height))) {
            return SubmittedPersonPrint.heightOptions();
        } else if (groupName.equals(resources.getString(R.string.iwatch_person_build))) {
            return SubmittedPersonPrint.buildOptions();
        } else if (groupName.equals(resources.getString(R.string.iwatch_person_age))) {
            return SubmittedPersonPrint.ageOptions();
        } else if (groupName.equals(resources.getString(R.string.iwatch_person_pri_hair_color)) ||
                groupName.equals(resources.getString(R.string.iwatch_person_sec_hair_color)) ||
                groupName.equals(resources.getString(R.string.iwatch_person_facial_hair_color))) {
            return SubmittedPersonPrint.hairColorOptions();
        } else if (groupName.equals(resources.getString(R.string.iwatch_person_facial_hair))) {
            return SubmittedPersonPrint.facialHairOptions();
        } else if (groupName.equals(resources.getString(R.string.iwatch_person_glasses))) {
            return SubmittedPersonPrint.glassesOptions();
        } else if (groupName.equals(resources.getString(R.string.iwatch_person_complex))) {
            return SubmittedPersonPrint.complexionOptions();
        }
        return null;
    }

    /**
     * Returns -1 when the option is absent. An unrecognized group yields a null list, so indexOf
     * throws NullPointerException.
     */
    public int indexForStringInGroupName(Context context, String groupName, String option) {
        List<String> options = optionsForGroupName(context, groupName);
        return options.indexOf(option);
    }

    /**
     * Rebuilt on every call. Keys are localized header strings and values are public fields found
     * by reflection. If any name is missing, the exception is logged and the later entries are
     * never added.
     */
    private HashMap<String, Field> fieldsMap(Context context) {
        Resources resources = context.getResources();
        HashMap<String, Field> map = new HashMap<>();
        try {
            // Fields are looked up by name, so these strings must match the declared field names
            map.put(resources.getString(R.string.iwatch_person_gender), SubmittedPersonPrint.class.getField("gender"));
            // Height and age map to int fields; the other headers map to enum fields.
            map.put(resources.getString(R.string.iwatch_person_height), SubmittedPersonPrint.class.getField("HeightInInches"));
            map.put(resources.getString(R.string.iwatch_person_build), SubmittedPersonPrint.class.getField("build"));
            map.put(resources.getString(R.string.iwatch_person_age), SubmittedPersonPrint.class.getField("AgeInYears"));
            map.put(resources.getString(R.string.iwatch_person_pri_hair_color), SubmittedPersonPrint.class.getField("primaryHairColor"));
            map.put(resources.getString(R.string.iwatch_person_sec_hair_color), SubmittedPersonPrint.class.getField("SecondaryHairColor"));
            map.put(resources.getString(R.string.iwatch_person_facial_hair), SubmittedPersonPrint.class.getField("facialHair"));
            map.put(resources.getString(R.string.iwatch_person_facial_hair_color), SubmittedPersonPrint.class.getField("facialHairColor"));
            map.put(resources.getString(R.string.iwatch_person_complex), SubmittedPersonPrint.class.getField("skinTone"));
            map.put(resources.getString(R.string.iwatch_person_glasses), SubmittedPersonPrint.class.getField("glasses"));
        } catch(NoSuchFieldException e) {
            Log.d("Person", "No field " + e.getLocalizedMessage());
        }
        return map;
    }
    /**
     * Null when groupName has no entry in fieldsMap.
     */
    public Field fieldForGroupName(Context context, String groupName) {

        return this.fieldsMap(context).get(groupName);
    }
    /**
     * Declared type of the mapped field, e.g. int for height; null for an unknown group.
     */
    public Class classForGroupName(Context context, String groupName) {
        Field field = this.fieldForGroupName(context, groupName);
        if (field != null) {
            return field.getType();
        }
        return null;
    }
    /**
     * Int fields come back boxed as Integer. Returns null for an unknown group, an unset enum, or
     * an access failure.
     */
    public Object valueForGroupName(Context context, String groupName) {
        Field field = this.fieldForGroupName(context, groupName);
        if (null != field) {
            try {
                return field.get(this);
            } catch (IllegalAccessException e) {
                Log.d("Person", "Value exception " + e.getLocalizedMessage());
            }
        }
        return null;
    }
    public void updateValueForGroupName(Context context, Object value, String groupName) {
        Field field = this.fieldForGroupName(context, groupName);
        if (field != null) {
            Class type = field.getType();
            Log.d("Person", "Value type " + value.getClass() + ". Field type " + type);
        }
    }
    /**
     * Joins the non-empty first, middle and last names with spaces: "Ann" and "Lee" give "Ann
     * Lee". Without a first name the result starts with a space (" Lee"). With no names it is
     * empty.
     */
    public String prettyName() {
        StringBuilder builder = new StringBuilder();
        if (firstName != null && firstName.length() > 0) {
            builder.append(firstName);
        }
        if (middleName != null && middleName.length() > 0) {
            builder.append(" ");
            builder.append(middleName);
        }
        if (lastName != null && lastName.length() > 0) {
            builder.append(" ");
            builder.append(lastName);
        }
        return builder.toString();
    }

}
