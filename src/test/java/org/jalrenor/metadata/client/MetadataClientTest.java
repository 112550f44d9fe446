/*
 * Integration tests that start an in-process HTTP service on a free port before each test, build a
 * client pointed at it, and stop both afterwards. Each test drives the public client API and reads
 * results back from the same service, so data written by createOrUpdate is visible to later reads
 * in that test. A client built with a null token gets 401 failures unless it switches to an active
 * principal's token.
 */
package org.jalrenor.metadata.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.sun.net.httpserver.HttpServer;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;
import org.jalrenor.metadata.client.exception.MetadataClientException;
import org.jalrenor.metadata.client.model.MetadataAttribute;
import org.jalrenor.metadata.client.model.MetadataPackage;
import org.jalrenor.metadata.client.model.MetadataPackageImpl;
import org.jalrenor.metadata.client.model.MetadataStatistics;
import org.jalrenor.metadata.client.model.MetadataVersion;
import org.jalrenor.metadata.client.model.MetadataVersionRepo;
import org.jalrenor.metadata.client.model.SortTypeEnum;
import org.jalrenor.metadata.client.utils.AqlLikeBuilder;
import org.jalrenor.metadata.stub.MetadataServiceStub;
import org.jalrenor.support.rest.model.SupportBundleConfig;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MetadataClientTest {

    private HttpServer server;
    private MetadataClient client;

    @BeforeEach
    void startService() throws IOException {
        // Port 0 lets the system pick a free port, and clientWithToken reads the real port from
        // the server address.
        server = MetadataServiceStub.start(0);
        client = clientWithToken("token");
    }

    @AfterEach
    void stopService() {
        client.close();
        server.stop(0);
    }

    private MetadataClient clientWithToken(String token) {
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        // The loader ignores the service name and returns the local URL, so no system property is
        // needed.
        return MetadataClient.builder().authToken(token).servicelistLoader(service -> url).create();
    }

    private static MetadataPackageImpl pkg(String pkgid, String name, String description, MetadataVersion... versions) {
        return new MetadataPackageImpl(pkgid, name, description, List.of(versions));
    }

    private static MetadataVersion version(String name, long downloads, MetadataVersionRepo... repos) {
        return new MetadataVersion(name, List.of(repos), downloads);
    }

    @Test
    void buildsClientFromSystemPropertyWithTraceIdAndUserAgent() {
        // This sets a global system property with a trailing slash. The ping must still reach
        // /api/v1/system/ping without any servicelistLoader.
        System.setProperty("metadata.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures stdout so the asserts below can search it for the request line with its trace
        // and user-agent headers.
        System.setOut(new PrintStream(printed, true));
        try {
            MetadataClient traced = MetadataClient.builder().authToken("token").connectionTimeout(2000)
                    .socketTimeout(2000).maxConnections(2).traceHeaderSupplier(() -> "trace-7").create();
            assertTrue(traced.system().ping());
            traced.close();
        } finally {
            System.setOut(stdout);
        }
        assertTrue(printed.toString().contains("GET /api/v1/system/ping X-Trace-Id: trace-7 User-Agent: "));
        assertTrue(printed.toString().contains("Metadata Java Client/1.0.1"));
    }

    @Test
    void createsUpdatesAndFindsPackage() {
        PackageClient packages = client.packages();
        // The pkgid contains a slash and a space, so the round trip checks ids that need escaping.
        packages.createOrUpdate(pkg("npm://a/b c", "abc", "first", version("1.0", 0)));
        // The second write has a null name and null versions. The asserts expect null fields to
        // keep the stored values, while the description is replaced.
        packages.createOrUpdate(new MetadataPackageImpl("npm://a/b c", null, "second", null));
        MetadataPackage found = packages.findPackageById("npm://a/b c");
        assertEquals("abc", found.getName());
        assertEquals("second", found.getDescription());
        assertEquals("1.0", found.getVersions().get(0).getName());
        // An unknown id gives null rather than an exception.
        assertNull(packages.findPackageById("npm://absent"));
    }

    @Test
    void searchesPackagesByRepositoryAndKeywords() {
        MetadataVersionRepo local = new MetadataVersionRepo("npm-local", null);
        client.packages().createOrUpdate(pkg("p1", "left-pad", "Pads strings", version("1.0", 0, local)));
        client.packages().createOrUpdate(pkg("p2", "right-pad", "Pads strings", version("1.0", 0, local)));
        client.packages().createOrUpdate(pkg("p3", "left-pad", "Pads strings",
                version("1.0", 0, new MetadataVersionRepo("npm-remote", null))));
        // Each keyword must match, ignoring case. p1 has "left" in its name and "pads" in its
        // description. p2 lacks "left", and p3 is only in npm-remote.
        List<MetadataPackageImpl> found = client.packages().search("npm-local", "LEFT pads", "10");
        assertEquals(List.of("p1"), found.stream().map(MetadataPackageImpl::getPkgid).collect(Collectors.toList()));
        // Null keywords apply no text filter, so both npm-local packages come back.
        assertEquals(2, client.packages().search("npm-local", null, "10").size());
        // Empty keywords also apply no filter, but limit "1" caps the result at one.
        assertEquals(1, client.packages().search("npm-local", "", "1").size());
    }

    @Test
    void updatesStatisticsAndFindsVersion() {
        client.packages().createOrUpdate(pkg("a/b", "b", "d", version("2.0 beta", 0)));
        // Version names with spaces work in both the update and the lookup.
        client.versions().updateVersionStatistics(new MetadataStatistics("a/b", "2.0 beta", 42));
        assertEquals(42L, client.versions().findVersionByName("a/b", "2.0 beta").getDownloads());
        assertNull(client.versions().findVersionByName("a/b", "3.0"));
        // Updating an unknown version throws, while finding one gives null.
        assertThrows(MetadataClientException.class,
                () -> client.versions().updateVersionStatistics(new MetadataStatistics("a/b", "3.0", 1)));
    }

    @Test
    void deletesLeadArtifactPath() {
        MetadataVersionRepo jar = new MetadataVersionRepo("libs", "org/a/a.jar");
        MetadataVersionRepo pom = new MetadataVersionRepo("libs", "org/a/a.pom");
        client.packages().createOrUpdate(pkg("gav://org:a", "a", "d", version("1.0", 0, jar, pom)));
        // Removes only the entry equal to jar (same repository and path) and leaves pom. The list
        // comparison relies on Lombok equals.
        client.paths().deletePath(jar);
        assertEquals(List.of(pom), client.packages().findPackageById("gav://org:a").getVersions().get(0).getRepos());
        // Deleting the same path again is expected not to throw.
        client.paths().deletePath(jar);
        // With a null token and no active principal token, MetadataHttpClient sets no
        // Authorization header, and the 401 reply ends up in the exception message.
        MetadataClient noToken = clientWithToken(null);
        MetadataClientException failure = assertThrows(MetadataClientException.class, () -> noToken.paths().deletePath(pom));
        assertTrue(failure.getMessage().contains("401"));
        noToken.close();
    }

    @Test
    void searchesPackagesAndVersionsWithFiltersFieldsSortAndLimit() {
        // Data for the sorts: names c, a, b, d, and version downloads 40, 300 and 5.
        client.packages().createOrUpdate(pkg("p1", "c", "sortable", version("2.0", 40), version("10.0", 300)));
        client.packages().createOrUpdate(pkg("p2", "a", "sortable", version("1.0", 5)));
        client.packages().createOrUpdate(pkg("p3", "b", "sortable"));
        client.packages().createOrUpdate(pkg("p4", "d", "other"));
        // The filter keeps p1 to p3. DESC by name gives c, b, a, and limit 2 keeps c and b.
        List<MetadataPackage> packages = client.search().packages(Map.of("description", "sortable"),
                List.of(MetadataAttribute.PKGID, MetadataAttribute.NAME), SortTypeEnum.DESC, List.of("name"), 2).getResults();
        assertEquals(List.of("c", "b"), packages.stream().map(MetadataPackage::getName).collect(Collectors.toList()));
        // Description was not among the requested fields, so it comes back null.
        assertNull(packages.get(0).getDescription());
        // Versions across all packages sorted ascending by downloads: 5 (1.0), 40 (2.0), 300
        // (10.0). Limit 2 gives 1.0 and 2.0, and the sort is numeric, because as text 300 would
        // come before 40.
        List<MetadataVersion> versions = client.search().versions(Map.of(), List.of(MetadataAttribute.NAME),
                SortTypeEnum.ASC, List.of("downloads"), 2).getResults();
        assertEquals(List.of("1.0", "2.0"), versions.stream().map(MetadataVersion::getName).collect(Collectors.toList()));
        // No sortType is set, so the builder writes $asc. offset 0 still appears because only null
        // is left out.
        assertEquals("packages.find({\"name\":\"lodash\"}).include(\"pkgid\",\"name\").sort({\"$asc\":[\"name\"]}).offset(0).limit(10)",
                AqlLikeBuilder.builder().collection("packages").filters(Map.of("name", "lodash"))
                        .includes(List.of(MetadataAttribute.PKGID, MetadataAttribute.NAME))
                        .sortAttributes(List.of("name")).limit(10).offset(0).build().query());
    }

    @Test
    void pingsReadsServiceIdAndStreamsSupportBundle() throws IOException {
        SystemClient system = client.system();
        assertTrue(system.ping());
        String serviceId = system.getServiceId();
        client.packages().createOrUpdate(pkg("p1", "a", "d"));
        // The response is live, so try-with-resources closes it after the body is read.
        try (CloseableHttpResponse response = system.supportBundle(new SupportBundleConfig("bundle 1"), 5000, Map.of())) {
            String bundle = EntityUtils.toString(response.getEntity());
            assertEquals(200, response.getStatusLine().getStatusCode());
            // The bundle repeats the config id and the id that getServiceId returned, and it
            // includes stored packages.
            assertTrue(bundle.contains("\"id\":\"bundle 1\",\"serviceId\":\"" + serviceId + "\""));
            assertTrue(bundle.contains("\"pkgid\":\"p1\""));
        }
    }

    @Test
    void actsForAnotherPrincipalWithoutChangingTheOriginal() {
        MetadataClient noToken = clientWithToken(null);
        SystemClient system = noToken.system();
        // With no token at all, the ping is refused and throws.
        assertThrows(MetadataClientException.class, system::ping);
        // The copy sends "other" as its bearer token, so its ping succeeds.
        assertTrue(system.useActivePrincipalAuth("other").ping());
        // The original client still has no token, so the copy did not change it.
        assertThrows(MetadataClientException.class, system::ping);
        // The copy works the same way on another sub-client: the delete is authorized and does not
        // throw.
        noToken.paths().useActivePrincipalAuth("other").deletePath(new MetadataVersionRepo("libs", null));
        noToken.close();
    }

    @Test
    void postsRawThroughGraphQLClient() {
        client.packages().createOrUpdate(pkg("p1", "a", "d"));
        // GraphQLClient declares no post, so the test casts to the implementation. post returns
        // the response body as a plain string.
        String body = ((GraphQLClientImpl) client.graphql()).post("search", "packages.find({}).include(\"name\")");
        // Only name was included, so each result carries just that field.
        assertEquals("{\"results\":[{\"name\":\"a\"}]}", body);
    }

    @Test
    void serviceDownFailsPingAndFindsNoPackage() {
        // Stopping the server first makes every request fail at the connection.
        server.stop(0);
        assertThrows(MetadataClientException.class, () -> client.system().ping());
        // The same failure gives null here instead of an exception.
        assertNull(client.packages().findPackageById("p1"));
    }
}
