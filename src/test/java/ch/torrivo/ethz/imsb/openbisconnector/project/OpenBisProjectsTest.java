/*
 * Checks how OpenBisProjects groups projects by space and leaves out the MS_DATA and RA_TEST
 * spaces.
 */
package ch.torrivo.ethz.imsb.openbisconnector.project;

import static org.junit.Assert.assertEquals;

import ch.torrivo.cisd.openbis.generic.shared.api.v1.dto.Project;

import java.util.List;

import org.junit.Test;

public class OpenBisProjectsTest {

	@Test
	public void groupsProjectsBySpaceWithoutIgnoredSpaces() {
		OpenBisProjects projects = new OpenBisProjects(List.of(new Project("LAB", "PROT"), new Project("MS_DATA", "RAW"),
				new Project("RA_TEST", "T"), new Project("LAB", "META"), new Project("CORE", "QC")));
		// Spaces come back sorted, while the projects in a space keep their input order.
		assertEquals(List.of("CORE", "LAB"), projects.spaces());
		assertEquals(List.of("PROT", "META"), projects.projectsInSpace("LAB"));
	}

	/**
	 * The constructor rejects input that leaves no space after filtering.
	 */
	@Test(expected = IllegalArgumentException.class)
	public void failsWhenOnlyIgnoredSpacesAreLeft() {
		new OpenBisProjects(List.of(new Project("MS_DATA", "RAW"), new Project("RA_TEST", "T")));
	}
}
