/*
 * Calls each sub-client in turn, so later calls depend on earlier writes. The lodash version must
 * exist before its statistics are updated, and the path deleted near the end is the one created at
 * the start.
 */
package org.jalrenor.metadata.client;

import java.util.List;
import java.util.Map;

import org.jalrenor.metadata.client.model.MetadataAttribute;
import org.jalrenor.metadata.client.model.MetadataPackageImpl;
import org.jalrenor.metadata.client.model.MetadataStatistics;
import org.jalrenor.metadata.client.model.MetadataVersion;
import org.jalrenor.metadata.client.model.MetadataVersionRepo;
import org.jalrenor.metadata.client.model.SortTypeEnum;

/**
 * Runs each job once against the service at -Dmetadata.url and prints what came back.
 */
public class MetadataClientExample {

    public static void main(String[] args) {
        // No servicelistLoader is set, so the URL comes from the metadata.url system property, as
        // in the builder test.
        MetadataClient client = MetadataClient.builder().authToken("example-token")
                .traceHeaderSupplier(() -> "example-trace").create();
        // Kept in a variable so the same object can be passed to deletePath later.
        MetadataVersionRepo lodashPath = new MetadataVersionRepo("npm-local", "lodash/-/lodash-4.17.21.tgz");
        client.packages().createOrUpdate(new MetadataPackageImpl("npm://lodash", "lodash", "Modern utility library",
                List.of(new MetadataVersion("4.17.21", List.of(lodashPath), 10L))));
        client.packages().createOrUpdate(new MetadataPackageImpl("npm://left-pad", "left-pad", "String left pad",
                List.of(new MetadataVersion("1.3.0", List.of(new MetadataVersionRepo("npm-local", null)), 3L))));
        System.out.println("found: " + client.packages().findPackageById("npm://lodash"));
        System.out.println("by repository and keywords: " + client.packages().search("npm-local", "utility", "10"));
        System.out.println("search packages: " + client.search().packages(Map.of(),
                List.of(MetadataAttribute.NAME), SortTypeEnum.ASC, List.of("name"), 10));
        // Only the filter and the limit are given; fields, sort type and sort attributes are null.
        System.out.println("search versions: " + client.search().versions(Map.of("name", "1.3.0"),
                null, null, null, 10));
        // This must come after lodash 4.17.21 is created, because the tests show that an unknown
        // version throws MetadataClientException.
        client.versions().updateVersionStatistics(new MetadataStatistics("npm://lodash", "4.17.21", 99));
        System.out.println("version: " + client.versions().findVersionByName("npm://lodash", "4.17.21"));
        client.paths().deletePath(lodashPath);
        // Prints lodash again so the removed repository path can be seen.
        System.out.println("after deleting the path: " + client.packages().findPackageById("npm://lodash"));
        System.out.println("ping: " + client.system().ping() + ", service id: " + client.system().getServiceId());
        // Closes the client; no sub-client is used after this.
        client.close();
    }
}
