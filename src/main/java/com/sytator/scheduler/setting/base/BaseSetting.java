/*
 * Empty abstract root type; SubSetting extends it and adds an owner.
 */
package com.sytator.scheduler.setting.base;

public abstract class BaseSetting
{
}
