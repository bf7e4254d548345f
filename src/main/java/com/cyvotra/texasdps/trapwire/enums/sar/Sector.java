/*
 * Lists infrastructure and facility sectors, each with a fixed integer code held in _value and
 * read through getValueOrdinal. names() returns the constant names in declaration order, which is
 * also rising code order. No constant has code 0.
 */
package com.cyvotra.texasdps.trapwire.enums.sar;

public enum Sector {

  FoodAgricultureLivestock(1),
  BankingFinance(2),
  ChemicalHazardousMaterial(3),
  DefenseIndustrialBase(4),
  Education(5),
  /**
   * Code 6 is skipped. Before this line a code is ordinal() plus 1, for example Education with
   * ordinal 4 and code 5. From here on a code is ordinal() plus 2, for example PipelineSystems
   * with ordinal 36 and code 38.
   */
  EmergencyServices(7),
  EnergyUtilities(8),
  GovernmentFacilities(9),
  InformationTechnology(10),
  NationalMonumentIcon(11),
  PostalShipping(12),
  HealthcarePublicHealth(13),
  Telecommunications(14),
  Transportation(15),
  Water(16),
  CommercialAssets(17),
  PublicAssembly(18),
  SportsLeagues(19),
  Resorts(20),
  Lodging(21),
  OutdoorEvents(22),
  EntertainmentandMedia(23),
  RealEstate(24),
  Retail(25),
  OtherCommercialFacilities(26),
  Communications(27),
  Manufacturing(28),
  Dams(29),
  NuclearFacilities(30),
  Other(31),
  ReligiousInstitutions(32),
  Aviation(33),
  Rail(34),
  Highway(35),
  Maritime(36),
  MassTransit(37),
  PipelineSystems(38);

  private final int _value;

  private Sector(int value) {
    _value = value;
  }

  public static String[] names() {

    String[] result = new String[values().length];

    int i = 0;

    for (Sector item : values()) {

      result[i++] = item.name();

    }

    return result;
  }

  public int getValueOrdinal() {
    return _value;
  }
}
