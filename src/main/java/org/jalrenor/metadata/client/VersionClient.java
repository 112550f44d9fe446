/*
 * Sets a version's download count and looks a version up by package id and name. The tests expect
 * null when the version is absent.
 */
package org.jalrenor.metadata.client;

import org.jalrenor.metadata.client.model.MetadataStatistics;
import org.jalrenor.metadata.client.model.MetadataVersion;

public interface VersionClient extends MetadataClientBase<VersionClient> {

    void updateVersionStatistics(MetadataStatistics metadataStatistics);

    MetadataVersion findVersionByName(String pkgid, String versionName);
}
