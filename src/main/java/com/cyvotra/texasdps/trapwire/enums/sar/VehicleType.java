package com.cyvotra.texasdps.trapwire.enums.sar;

/**
 * Lists vehicle body and equipment types, each with an integer code from 0 to 151 assigned in
 * declaration order, so getValueOrdinal equals ordinal(). Constant names carry a two-character
 * prefix and an underscore. names() strips everything up to the last underscore to give a bare
 * name, such as "Lowboy". A separate strings array, indexed by code, gives spaced display labels,
 * such as "Tri Engine Propeller". Because the codes are contiguous, strings[v.getValueOrdinal()]
 * and names()[v.ordinal()] both find the label for a constant v. The two outputs differ only in
 * spacing and spelling of multi-word names.
 */
public enum VehicleType {

    Unknown(0),
    LB_Lowboy(1),
    EX_Excavator(2),
    BR_BeverageTruck(3),
    PV_Paver(4),
    CZ_CottonStripper(5),
    CE_UnpublishedConstructionEquipment(6),
    TA_TreeHarvester(7),
    MY_Minicycle(8),
    GN_Grain(9),
    MV_MultiWheeledVehicle(10),
    LG_Log(11),
    TE_TentTrailer(12),
    DS_TractorTruckDiesel(13),
    RH_RetractableHardtop(14),
    CB_ChassisAndCab(15),
    /**
     * A Java identifier cannot start with a digit, so prefixes that begin with a digit get a
     * leading underscore. names() still cuts at the last underscore, which is at index 3 here, so
     * it yields "TriEnginePropeller".
     */
    _3P_TriEnginePropeller(16),
    SW_StationWagon(17),
    BD_Bulldozer(18),
    GD_Grader(19),
    RF_RefrigeratedVan(20),
    FB_Flatbed(21),
    HL_HayBaleLoader(22),
    TT_TowTruck(23),
    BU_Bus(24),
    CT_Camping(25),
    RO_Roller(26),
    SI_Striper(27),
    SG_StumpGrinder(28),
    PR_PrimeMover(29),
    GR_GlassRack(30),
    TD_AutoTowDolly(31),
    _4H_Hatchback4Door(32),
    HD_HydraulicDump(33),
    SS_Sweeper(34),
    SD_Sedan(35),
    BZ_Biohazard(36),
    BP_Blimp(37),
    _2T_Hardtop2Door(38),
    UT_Utility(39),
    CP_Coupe(40),
    CV_Convertible(41),
    OP_OpenBody(42),
    FT_FireTruck(43),
    BC_BrushChipper(44),
    PM_PickupWithMountedCamper(45),
    BK_Backhoe(46),
    LP_Pole(47),
    TC_TrackTypeTractor(48),
    AM_Ambulance(49),
    DT_DumpTrailer(50),
    MS_Motorscooter(51),
    LT_LightTower(52),
    LK_LogSkidder(53),
    VN_Van(54),
    WS_WoodSplitter(55),
    AD_AsphaltDistributor(56),
    WE_Welder(57),
    CR_Crane(58),
    TR_GasolineTractorTruck(59),
    AR_ArmoredTruck(60),
    _1J_SingleEngineJet(61),
    HT_Hardtop(62),
    MT_MotorcycleTrailer(63),
    HY_HayBaler(64),
    GG_Garbage(65),
    VC_VanCamper(66),
    RD_Roadster(67),
    CG_ConverterGear(68),
    HV_Harvester(69),
    CH_Coach(70),
    _2H_Hatchback2Door(71),
    FC_FlotationChassis(72),
    TO_TouringCar(73),
    FS_FertilizerSpreader(74),
    MC_Motorcycle(75),
    FR_Flatrack(76),
    SH_Shovel(77),
    CK_CottonPicker(78),
    HB_HatchbackFastback(79),
    _2P_TwinEnginePropeller(80),
    DY_AuxiliaryDolly(81),
    MD_Moped(82),
    _3D_ThreeDoor(83),
    PL_Pallet(84),
    UL_Ultralight(85),
    HA_HotAirBallon(86),
    SA_Sailplane(87),
    _3J_TriEngineJet(88),
    VT_Vanette(89),
    HP_Helicopter(90),
    LD_Loader(91),
    _2J_TwinEngineJet(92),
    FD_FieldChopper(93),
    CS_ConstructionSignal(94),
    EN_EnclosedBodyNonremovableEnclosure(95),
    MP_MultiEnginePropeller(96),
    LS_LivestockRack(97),
    AE_AerialPlatform(98),
    MB_Motorbike(99),
    SZ_Saw(100),
    DE_DetasselingEquipment(101),
    VA_VacuumCleanerHeavyDuty(102),
    SQ_SearchAndRescue(103),
    PK_Pickup(104),
    MR_MowerConditioner(105),
    _2D_Sedan2Door(106),
    MO_RidingMower(107),
    MK_Minibike(108),
    WN_Windrower(109),
    TH_Trencher(110),
    GA_Wagon(111),
    HR_Hearse(112),
    MF_UnpublishedFarmEquipment(113),
    LM_Limousine(114),
    _1P_SingleEnginePropeller(115),
    HO_Hopper(116),
    HM_Hammer(117),
    DI_PotatoDigger(118),
    SO_Snowblower(119),
    LF_LiftBoom(120),
    SY_Sprayer(121),
    LL_CarryAll(122),
    TF_WheelTypeTractor(123),
    LV_LawEnforcement(124),
    /**
     * BK_Backhoe (code 46) and BH_Backhoe (code 125) both reduce to "Backhoe", both in names() and
     * in strings. A lookup by label therefore cannot tell these two apart.
     */
    BH_Backhoe(125),
    _4T_Hardtop4Door(126),
    SC_Scraper(127),
    GE_Generator(128),
    WD_WellDriller(129),
    MH_MotorizedHome(130),
    EB_EnclosedBodyRemovableEnclosure(131),
    SM_Snowmobile(132),
    BT_Boat(133),
    HE_Horse(134),
    CI_CornPicker(135),
    ST_Stake(136),
    DR_RockDrill(137),
    CM_ConcreteMixer(138),
    HS_MobileHome(139),
    SE_Semi(140),
    DP_Dump(141),
    FL_ForkLift(142),
    LW_LunchWagon(143),
    AC_AutoCarrier(144),
    BG_ConcreteBuggy(145),
    TN_Tanker(146),
    _4D_Sedan4Door(147),
    CO_Combine(148),
    AI_AirCompressor(149),
    MJ_MultiEngineJet(150),
    BA_BulkAgriculture(151);

    /**
     * Each entry is the label for the type whose code equals its index. There are 152 entries for
     * codes 0 to 151, so strings[1] is "Lowboy", strings[61] is "Single Engine Jet" and
     * strings[151] is "Bulk Agriculture". No method in this enum reads it.
     */
    public static String[] strings = {"Unknown", "Lowboy", "Excavator", "Beverage Truck", "Paver", "Cotton Stripper",
            "Unpublished Construction Equipment", "Tree Harvester", "Minicycle", "Grain", "Multi Wheeled Vehicle",
            "Log", "Tent Trailer", "Tractor Truck Diesel", "Retractable Hardtop", "Chassis And Cab",
            "Tri Engine Propeller", "Station Wagon", "Bulldozer", "Grader", "Refrigerated Van", "Flatbed",
            "Hay Bale Loader", "Tow Truck", "Bus", "Camping", "Roller", "Striper", "Stump Grinder", "Prime Mover",
            "Glass Rack", "Auto Tow Dolly", "Hatchback 4 Door", "Hydraulic Dump", "Sweeper", "Sedan", "Biohazard",
            "Blimp", "Hardtop 2 Door", "Utility", "Coupe", "Convertible", "Open Body", "Fire Truck", "Brush Chipper",
            "Pickup With Mounted Camper", "Backhoe", "Pole", "Track Type Tractor", "Ambulance", "Dump Trailer",
            "Motorscooter", "Light Tower", "Log Skidder", "Van", "Wood Splitter", "Asphalt Distributor", "Welder",
            "Crane", "Gasoline Tractor Truck", "Armored Truck", "Single Engine Jet", "Hardtop", "Motorcycle Trailer",
            "Hay Baler", "Garbage", "Van Camper", "Roadster", "Converter Gear", "Harvester", "Coach",
            "Hatchback 2 Door", "Flotation Chassis", "Touring Car", "Fertilizer Spreader", "Motorcycle", "Flatrack",
            "Shovel", "Cotton Picker", "Hatchback Fastback", "Twin Engine Propeller", "Auxiliary Dolly", "Moped",
            "Three Door", "Pallet", "Ultralight", "Hot Air Ballon", "Sailplane", "Tri Engine Jet", "Vanette",
            "Helicopter", "Loader", "Twin Engine Jet", "Field Chopper", "Construction Signal",
            "Enclosed Body Nonremovable Enclosure", "Multi Engine Propeller", "Livestock Rack", "Aerial Platform",
            "Motorbike", "Saw", "Detasseling Equipment", "Vacuum Cleaner Heavy Duty", "Search And Rescue", "Pickup",
            "Mower Conditioner", "Sedan 2 Door", "Riding Mower", "Minibike", "Windrower", "Trencher", "Wagon", "Hearse",
            "Unpublished Farm Equipment", "Limousine", "Single Engine Propeller", "Hopper", "Hammer", "Potato Digger",
            "Snowblower", "Lift Boom", "Sprayer", "Carry All", "Wheel Type Tractor", "Law Enforcement", "Backhoe",
            "Hardtop4 Door", "Scraper", "Generator", "Well Driller", "Motorized Home",
            "Enclosed Body Removable Enclosure", "Snowmobile", "Boat", "Horse", "Corn Picker", "Stake", "Rock Drill",
            "Concrete Mixer", "Mobile Home", "Semi", "Dump", "Fork Lift", "Lunch Wagon", "Auto Carrier",
            "Concrete Buggy", "Tanker", "Sedan4 Door", "Combine", "Air Compressor", "Multi Engine Jet",
            "Bulk Agriculture"};
    private final int _value;

    private VehicleType(int value) {
        _value = value;
    }

    /**
     * The returned array is new on each call, and its entry k belongs to the constant with code k,
     * since codes follow declaration order. Duplicate labels can occur, as with the two backhoe
     * types.
     */
    public static String[] names() {

        String[] result = new String[values().length];

        int i = 0;

        for (VehicleType item : values()) {

            // lastIndexOf returns -1 when there is no underscore, so offset becomes 0 and the
            // whole name is kept. For example, "Unknown" stays "Unknown", while "LB_Lowboy" gives
            // offset 3.
            int offset = item.name().lastIndexOf("_") + 1;

            // substring(3) on "LB_Lowboy" gives "Lowboy". The offset is never below zero, because
            // lastIndexOf returns at least -1.
            result[i++] = item.name().substring(Math.max(offset, 0));

        }

        return result;
    }

    /**
     * Returns the code given at declaration, which for this enum is the same number as ordinal().
     */
    public int getValueOrdinal() {
        return _value;
    }
}
