/*
 * Holds one link row: its own id plus a hudson_id and a build_id, all boxed Long values that stay
 * null until their underscore-named setters run.
 */
package com.lanvedor.automation.dao.entity;

public class HudsonBuild {

	private Long id;
	private Long hudson_id;
	private Long build_id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getHudson_id() {
		return hudson_id;
	}

	public void setHudson_id(Long hudson_id) {
		this.hudson_id = hudson_id;
	}

	public Long getBuild_id() {
		return build_id;
	}

	public void setBuild_id(Long build_id) {
		this.build_id = build_id;
	}
}
