/*
 * Holds a project's introduction text, filled from JSON by field name.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

/**
 * 项目信息
 */
public class ProjectInfo implements Bean {
	private String Project_Introduction;	//项目介绍

	public String getProject_Introduction() {
		return Project_Introduction;
	}
}
