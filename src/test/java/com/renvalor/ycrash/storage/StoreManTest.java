/*
 * Checks that StoreMan builds an incident folder from the request's ts and de and the session org,
 * and reads that folder back into its ou and a report URL.
 */
package com.renvalor.ycrash.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renvalor.entity.Org;
import com.renvalor.util.CloudUtil;
import com.renvalor.ycrash.entity.Workflow;
import com.renvalor.ycrash.entity.storage.WhereWhenWho;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class StoreManTest {

	private static String root;

	@BeforeClass
	public static void setUp() {
		// A fixed folder under the system temp directory, the same on every run.
		root = new File(System.getProperty("java.io.tmpdir"), "store-man-test").getPath();
		System.setProperty("storageDir", root);
	}

	@Test
	public void incidentFolderOfRequestIsReadBackIntoReportURL() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setParameter("ts", "2026-01-02T03-04-05");
		request.setParameter("de", "web01");
		Org org = new Org();
		org.setOrgId("acme");
		// The org stored under CloudUtil.ORG in the session supplies "acme" as the first folder
		// level.
		request.getSession().setAttribute(CloudUtil.ORG, org);

		StoreMan storeMan = StoreMan.getInstance(request);
		String dir = storeMan.computeStorageDir(request, Workflow.RCA).toString();
		String sep = File.separator;
		// ts splits into year, month and day folders, then de, then yc, then the time part; the
		// path ends with a separator.
		assertEquals(root + sep + "acme" + sep + "2026" + sep + "01" + sep + "02" + sep + "web01" + sep + "yc" + sep
				+ "03-04-05" + sep, dir);

		WhereWhenWho www = storeMan.generateWWW(dir, false);
		assertEquals("acme", www.getOu());
		assertEquals("yc-report.jsp?de=web01&ts=2026-01-02T03-04-05", StoreMan.computeCrashReportURL(www));
		// A folder outside that layout, such as acme/entity, gives no WhereWhenWho.
		assertNull(storeMan.generateWWW(root + sep + "acme" + sep + "entity", false));
	}
}
