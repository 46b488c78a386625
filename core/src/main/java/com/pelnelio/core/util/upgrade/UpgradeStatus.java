package com.pelnelio.core.util.upgrade;

import com.pelnelio.java.utils.Rgb;

/**
 * Possible outcomes of an upgrade rule, each with a readable description and a display colour.
 * NOTHING marks results that runRules leaves out.
 */
public enum UpgradeStatus {
	 NOTHING("No action performed", Rgb.BLUE)
	,AUTOMATIC("Automatic upgrade", Rgb.DARK_GREEN)
	,USER_VERIFICATION("User needs to verify", Rgb.DARK_ORANGE)
	,IMPOSSIBLE("Problem detected, no action performed", Rgb.RED)
	;
	
	private String description;
	private Rgb rgb;
	
	UpgradeStatus(String description, Rgb rgb) {
		this.description = description;
		this.rgb = rgb;
	}
	
	
	public String description() {
		return description;
	}
	
	
	public Rgb rgb() {
		return rgb;
	}
	
	
}
