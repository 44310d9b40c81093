/*
 * Supplies the application's fixed name and description to the runner, with the version read from
 * the VERSION resource through VersionInfo.
 */
package uk.co.norrotec.modtest;

import app.modbus.NamedItem;
import uk.co.norrotec.util.VersionInfo;

final class ModTestInfo implements NamedItem {
    @Override
    public String getVersion() {
        return VersionInfo.getVersion();
    }

    @Override
    public String getName() {
        return "ModTest";
    }

    @Override
    public String getDescription() {
        return "Modbus Tester";
    }
}
