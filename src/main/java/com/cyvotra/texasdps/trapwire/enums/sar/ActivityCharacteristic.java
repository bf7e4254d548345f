/*
 * Lists activity and criminal characteristics, each with a fixed numeric code read by
 * getValueOrdinal; names() gives the constant names in declaration order.
 */
package com.cyvotra.texasdps.trapwire.enums.sar;

public enum ActivityCharacteristic {

    Measuring( 1 ),
    Signaling( 2 ),
    VideoPhotographing( 3 ),
    Timing( 4 ),
    WritingSketching( 5 ),
    Watching( 6 ),
    Querying( 7 ),
    Present( 8 ),
    Probing( 9 ),
    ConductingCounterSurveillance( 10 ),
    /**
     * Codes 11 and 12 are skipped, so from here on getValueOrdinal and ordinal() differ:
     * AttackDevicePrecursors has ordinal 10 but code 13, and DLFraudExternal has ordinal 49 but
     * code 52.
     */
    AttackDevicePrecursors( 13 ),
    Uniforms( 14 ),
    OfficialVehicles( 15 ),
    Training( 16 ),
    Currency( 17 ),
    PassportsBadgesIDs( 18 ),
    OperationalPlansandDocuments( 19 ),
    OtherSensitiveMaterials( 20 ),
    CodedCommunication( 21 ),
    ExtremistActivities( 22 ),
    OtherSurveillanceActivity( 23 ),
    OtherFinancialActivity( 24 ),
    OtherLogisticalActivity( 25 ),

    //Criminal Characteristics
    Arson( 26 ),
    AssaultOffenses( 27 ),
    Bribery( 28 ),
    BurglaryBreakingandEntering( 29 ),
    CounterfeitingForgery( 30 ),
    DestructionDamageVandalismofProperty( 31 ),
    DrugNarcoticOffenses( 32 ),
    Embezzlement( 33 ),
    ExtortionBlackmail( 34 ),
    FraudOffenses( 35 ),
    GamblingOffenses( 36 ),
    HomicideOffenses( 37 ),
    KidnappingAbduction( 38 ),
    LarcenyTheftOffenses( 39 ),
    MotorVehicleTheft( 40 ),
    PornographyObsceneMaterial( 41 ),
    ProstitutionOffenses( 42 ),
    Robbery( 43 ),
    SexOffensesForcible( 44 ),
    SexOffensesNonforcible( 45 ),
    StolenPropertyOffenses( 46 ),
    WeaponLawViolations( 47 ),
    InterdictionfortheProtectionofChildren( 48 ),
    HumanTrafficking( 49 ),

    //Law Enforcement Specific
    GangIdentificationActivity( 50 ),
    DLFraudInternal( 51 ),
    DLFraudExternal( 52 ),;

    private final int _value;

    ActivityCharacteristic(int value) {
        this._value = value;
    }

    /**
     * Builds a new array on each call, sized to the number of constants, so a caller may change it
     * without affecting later calls.
     */
    public static String[] names() {
        String[] names = new String[values().length];
        int i=0;
        for(ActivityCharacteristic v : values()){
            names[i++] = v.name();
        }
        return names;
    }

    /**
     * Returns the assigned code, not the position, so use this rather than ordinal() when the
     * numeric code is needed.
     */
    public int getValueOrdinal() {
        return _value;
    }
}
