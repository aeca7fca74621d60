package ch.torrivo.ethz.imsb.openbisconnector.project;

import ch.torrivo.cisd.openbis.generic.shared.api.v1.dto.Project;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Convenient class, pairing each available OpenBIS space with the set of the projects in that space.
 */
public class OpenBisProjects {
	
	/** Spaces always ignored. */
	private static final String[] IGNORED_SPACES = new String[] {"MS_DATA", "RA_TEST"};
	
	/** The association, each key is a space and the associated value is the list of the projects in that space. */
	private final Map<String, List<String>> map = new TreeMap<String, List<String>>();
	
	/** 
	 * Scans the list of projects and associates each space with its projects. 
	 * @param projects the list of projects.
	 * @throws IllegalArgumentException when there's no valid space.
	 */
	public OpenBisProjects(List<Project> projects) {
		// The ignore list is rebuilt as a set on each construction so lookup per project is
		// constant time.
		HashSet<String> ignoredSpaces = new HashSet<String>();
		for (String s : IGNORED_SPACES) {
			ignoredSpaces.add(s);
		}
		for (Project project : projects) {
			if (!ignoredSpaces.contains(project.getSpaceCode()))
				add(project.getSpaceCode(), project.getCode());
		}
		// Checked after filtering, so a list holding only ignored spaces, or an empty list, fails
		// here too.
		if (map.isEmpty()) {
			throw new IllegalArgumentException("Ther's no valid space!");
		}
	}
	
	/**
	 * @param space the space of which the projects are wanted.
	 * @return the set of projects in the given <code>space</code>.
	 */
	public List<String> projectsInSpace(String space) {
		// A copy, so callers cannot alter the stored list; an unknown space makes map.get return
		// null and the copy constructor throw.
		return new ArrayList<>(map.get(space));
	}
	
	/**
	 * @return the list of the spaces available.
	 */
	public List<String> spaces() {
		// Keys come from a TreeMap, so spaces are returned in sorted order.
		return new ArrayList<>(map.keySet());
	}
	
	/**
	 * The association method.
	 * @param space the space.
	 * @param project the project.
	 */
	private void add(String space, String project) {
		List<String> l = map.get(space);
		if (l == null) {
			// The new list is created and stored in one step, then shared by later projects of the
			// same space.
			map.put(space, l = new ArrayList<String>());
		}
		l.add(project);
	}
}
