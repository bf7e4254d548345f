/*
 * Maps risk codes to a description, color resource, marker drawable and severity through a static
 * registry filled once during class initialization. Each constructor call registers its entry, and
 * the chained setters fill in the rest. Lookups fall back to the "U" entry for unknown codes, and
 * getMarker composes keys by appending "_stack" and then "_selected" to a base code. Lower
 * severity means higher risk, from High at 0 to Unknown at 5.
 */
package com.cyvotra.texasdps.model;

import com.cyvotra.texasdps.R;

import java.util.HashMap;

public class Risk {

    /**
     * Keyed by the full code, e.g. "1", "1_stack" or "H_stack_selected"; written only by the
     * constructor during static initialization and read by every lookup.
     */
    private static HashMap<String, Risk> riskMap = new HashMap<String, Risk>();

    private int color,marker,severity;
    private String description;
    private String abbreviation;

    /**
     * The entry is registered before the chained setters run; a repeated key would replace the
     * earlier entry.
     */
    private Risk(String abbreviation) {
        this.abbreviation = abbreviation;
        riskMap.put(abbreviation, this);
    }

    /**
     * Each setter returns this, so one initializer line can build and configure an entry in a
     * single expression.
     */
    private Risk description(String description) {
        this.description = description;
        return this;
    }

    private Risk color(int color) {
        this.color = color;
        return this;
    }

    private Risk marker(int marker) {
        this.marker = marker;
        return this;
    }

    private Risk severity(int severity) {
        this.severity = severity;
        return this;
    }

    /**
     * An unknown or null code falls back to "Unknown"; every fallback relies on the "U" entry
     * being registered.
     */
    public static String getDescription(String abbreviation) {
        Risk risk = riskMap.get(abbreviation);
        if (risk == null) {
            risk = riskMap.get("U");
        }

        return risk.description;
    }

    public static int getColor(String abbreviation) {
        Risk risk = riskMap.get(abbreviation);
        if (risk == null) {
            risk = riskMap.get("U");
        }

        return risk.color;
    }

    /**
     * Keys take the form code[_stack][_selected]. For example ("2", true, true) checks "2_stack",
     * finds it, and returns the marker of "2_stack_selected"; ("X", true, false) misses "X_stack"
     * and falls back to "U_stack".
     */
    public static int getMarker(String abbreviation, boolean stack, boolean selected) {
        if (stack) {
            abbreviation = abbreviation + "_stack";
        }

        // Only the plain or stacked key is checked, so the matching "_selected" key must also be
        // registered, or the lookup below yields null and throws.
        if (!riskMap.containsKey(abbreviation)) {
            if (stack) {
                abbreviation = "U_stack";
            } else {
                abbreviation = "U";
            }

        }

        if (selected) {
            abbreviation = abbreviation + "_selected";
        }
        return riskMap.get(abbreviation).marker;
    }

    /**
     * Unknown codes rank 5, below every known level; e.g. "H" or "1" gives 0.
     */
    public static int getSeverity(String abbreviation) {
        Risk risk = riskMap.get(abbreviation);
        if (risk == null) {
            risk = riskMap.get("U");
        }

        return risk.severity;
    }

    static {
         // Numeric codes "1", "2", "3" and letter codes "H", "M", "L" carry identical attributes,
         // so either spelling renders the same; "U", "N" and "C" have one spelling only.
         new Risk("U").description("Unknown").marker(R.drawable.u).color(R.color.risk_unknown).severity(5);
         new Risk("N").description("None").marker(R.drawable.n).color(R.color.risk_none).severity(4);
         new Risk("C").description("Civil Commitment").marker(R.drawable.c).color(R.color.risk_civil_commitment).severity(3);
         new Risk("3").description("Low").marker(R.drawable.l).color(R.color.risk_low).severity(2);
         new Risk("2").description("Medium").marker(R.drawable.m).color(R.color.risk_medium).severity(1);
         new Risk("1").description("High").marker(R.drawable.h).color(R.color.risk_high).severity(0);

        // locations
         new Risk("L").description("Low").marker(R.drawable.l).color(R.color.risk_low).severity(2);
         new Risk("M").description("Medium").marker(R.drawable.m).color(R.color.risk_medium).severity(1);
         new Risk("H").description("High").marker(R.drawable.h).color(R.color.risk_high).severity(0);


        // stacked markers
         new Risk("U_stack").description("Unknown").marker(R.drawable.u_stack).color(R.color.risk_unknown).severity(5);
         // Every base code is registered again in four variants, plain, "_stack", "_selected" and
         // "_stack_selected", each with its own drawable; a new base code needs all four for
         // getMarker to work.
         new Risk("N_stack").description("None").marker(R.drawable.n_stack).color(R.color.risk_none).severity(4);
         new Risk("C_stack").description("Civil Commitment").marker(R.drawable.c_stack).color(R.color.risk_civil_commitment).severity(3);
         new Risk("3_stack").description("Low").marker(R.drawable.l_stack).color(R.color.risk_low).severity(2);
         new Risk("2_stack").description("Medium").marker(R.drawable.m_stack).color(R.color.risk_medium).severity(1);
         new Risk("1_stack").description("High").marker(R.drawable.h_stack).color(R.color.risk_high).severity(0);

        // locations
         new Risk("L_stack").description("Low").marker(R.drawable.l_stack).color(R.color.risk_low).severity(2);
         new Risk("M_stack").description("Medium").marker(R.drawable.m_stack).color(R.color.risk_medium).severity(1);
         new Risk("H_stack").description("High").marker(R.drawable.h_stack).color(R.color.risk_high).severity(0);

        // selected markers
         new Risk("U_selected").description("Unknown").marker(R.drawable.u_selected).color(R.color.risk_unknown).severity(5);
         // Selected variants keep the base description, color and severity; only the marker
         // drawable differs.
         new Risk("N_selected").description("None").marker(R.drawable.n_selected).color(R.color.risk_none).severity(4);
         new Risk("C_selected").description("Civil Commitment").marker(R.drawable.c_selected).color(R.color.risk_civil_commitment).severity(3);
         new Risk("3_selected").description("Low").marker(R.drawable.l_selected).color(R.color.risk_low).severity(2);
         new Risk("2_selected").description("Medium").marker(R.drawable.m_selected).color(R.color.risk_medium).severity(1);
         new Risk("1_selected").description("High").marker(R.drawable.h_selected).color(R.color.risk_high).severity(0);

        // locations
         new Risk("L_selected").description("Low").marker(R.drawable.l_selected).color(R.color.risk_low).severity(2);
         new Risk("M_selected").description("Medium").marker(R.drawable.m_selected).color(R.color.risk_medium).severity(1);
         new Risk("H_selected").description("High").marker(R.drawable.h_selected).color(R.color.risk_high).severity(0);

        // selected stacked markers
         new Risk("U_stack_selected").description("Unknown").marker(R.drawable.u_stack_selected).color(R.color.risk_unknown).severity(5);
         new Risk("N_stack_selected").description("None").marker(R.drawable.n_stack_selected).color(R.color.risk_none).severity(4);
         new Risk("C_stack_selected").description("Civil Commitment").marker(R.drawable.c_stack_selected).color(R.color.risk_civil_commitment).severity(3);
         new Risk("3_stack_selected").description("Low").marker(R.drawable.l_stack_selected).color(R.color.risk_low).severity(2);
         new Risk("2_stack_selected").description("Medium").marker(R.drawable.m_stack_selected).color(R.color.risk_medium).severity(1);
         new Risk("1_stack_selected").description("High").marker(R.drawable.h_stack_selected).color(R.color.risk_high).severity(0);

        // locations
         new Risk("L_stack_selected").description("Low").marker(R.drawable.l_stack_selected).color(R.color.risk_low).severity(2);
         new Risk("M_stack_selected").description("Medium").marker(R.drawable.m_stack_selected).color(R.color.risk_medium).severity(1);
         new Risk("H_stack_selected").description("High").marker(R.drawable.h_stack_selected).color(R.color.risk_high).severity(0);




    }

}
