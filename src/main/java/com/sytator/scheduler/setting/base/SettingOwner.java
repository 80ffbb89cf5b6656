package com.sytator.scheduler.setting.base;

/**
 * The owner a SubSetting is tied to; it declares no members.
 */
interface SettingOwner
{
}
