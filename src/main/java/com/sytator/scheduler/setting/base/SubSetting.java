/*
 * A setting that keeps a reference to the SettingOwner passed in.
 */
package com.sytator.scheduler.setting.base;

final class SubSetting extends BaseSetting
{
    final SettingOwner owner;

    SubSetting(SettingOwner owner)
    {
        this.owner = owner;
    }
}
