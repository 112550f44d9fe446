/*
 * Deletes a lead-artifact path entry by sending DELETE to api/v1/path/ followed by
 * "repoName/encodedLeadFilePath", or by just the repo name when the lead path is blank.
 */
package org.jalrenor.metadata.client;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpStatus;
import org.jalrenor.client.http.RestResponse;
import org.jalrenor.metadata.client.exception.MetadataClientException;
import org.jalrenor.metadata.client.http.MetadataHttpClient;
import org.jalrenor.metadata.client.model.MetadataVersionRepo;

@Slf4j
public class PathsClientImpl extends MetadataClientBaseImpl<PathsClient> implements PathsClient {
    private static final String PATHS_PATH = "path";

    PathsClientImpl(MetadataHttpClient metadataHttpClient) {
        super(metadataHttpClient);
    }

    @Override
    public void deletePath(MetadataVersionRepo versionRepo) {
        log.debug("Deleting metadata lead artifact path '{}:{}'",
                versionRepo.getName(), versionRepo.getLeadFilePath());
        String entityPath = getEntityPath(versionRepo);
        RestResponse response = delete(PATHS_PATH, entityPath);
        // A 404 counts as done, so deleting an entry that is already gone does not throw. Any
        // other non-success status raises MetadataClientException with the status code.
        if (!response.isSuccessful() && response.getStatusCode() != HttpStatus.SC_NOT_FOUND) {
            throw new MetadataClientException("Unable to delete lead artifact path." +
                    " Response code: " + response.getStatusCode());
        }
    }

    private static String getEntityPath(MetadataVersionRepo versionRepo) {
        // Example: name "libs" and lead path "a/b.jar" give "libs/a%2Fb.jar". The repo name is not
        // encoded, and the separating slash stays literal.
        return StringUtils.isNotBlank(versionRepo.getLeadFilePath()) ?
                versionRepo.getName() + "/" +
                        encodeUrlWithURLEncoder(versionRepo.getLeadFilePath()) :
                versionRepo.getName();
    }
}
