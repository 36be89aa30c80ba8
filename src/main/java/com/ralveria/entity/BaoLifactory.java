/*
 * A Serializable Bean of eight text fields: Factoring plus groups prefixed JCMS_, BLXX_ and FXBZ_.
 * Each field has a getter and a setter that store or return the String as given, null included.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

import java.io.Serializable;

/**
 * Serializable lets an instance be written out by Java serialization, which needs every field to
 * be serializable; all eight here are Strings.
 */
public class BaoLifactory implements Bean ,Serializable{
	
	private String Factoring;
	private String JCMS_Describe;
	private String JCMS_Introduces;
	private String BLXX_Describe;
	private String BLXX_Introduction;
	private String BLXX_Opinion;
	private String FXBZ_Source;
	private String FXBZ_Measures;
	
	public String getFactoring() {
		return Factoring;
	}
	/**
	 * Each setter assigns its argument as is, with no trimming or checks.
	 */
	public void setFactoring(String factoring) {
		Factoring = factoring;
	}
	public String getJCMS_Describe() {
		return JCMS_Describe;
	}
	public void setJCMS_Describe(String jCMS_Describe) {
		JCMS_Describe = jCMS_Describe;
	}
	public String getJCMS_Introduces() {
		return JCMS_Introduces;
	}
	public void setJCMS_Introduces(String jCMS_Introduces) {
		JCMS_Introduces = jCMS_Introduces;
	}
	public String getBLXX_Describe() {
		return BLXX_Describe;
	}
	public void setBLXX_Describe(String bLXX_Describe) {
		BLXX_Describe = bLXX_Describe;
	}
	public String getBLXX_Introduction() {
		return BLXX_Introduction;
	}
	public void setBLXX_Introduction(String bLXX_Introduction) {
		BLXX_Introduction = bLXX_Introduction;
	}
	public String getBLXX_Opinion() {
		return BLXX_Opinion;
	}
	public void setBLXX_Opinion(String bLXX_Opinion) {
		BLXX_Opinion = bLXX_Opinion;
	}
	public String getFXBZ_Source() {
		return FXBZ_Source;
	}
	public void setFXBZ_Source(String fXBZ_Source) {
		FXBZ_Source = fXBZ_Source;
	}
	public String getFXBZ_Measures() {
		return FXBZ_Measures;
	}
	public void setFXBZ_Measures(String fXBZ_Measures) {
		FXBZ_Measures = fXBZ_Measures;
	}
}
