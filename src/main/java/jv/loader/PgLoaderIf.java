package jv.loader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;

import jv.project.PgJvxSrc;

/**
 * Interface of geometry loaders.
 */
public interface PgLoaderIf
{

	/**
	 * Get display option for geometry.
	 */
	public PvDisplayOption getDisplayOption();

	/**
	 * Check whether data is an animation.
	 */
	public boolean isAnimation();

	/**
	 * Read and parse data for given geometry from input.
	 */
	public PgJvxSrc[] read(BufferedReader input);
	
	/**
	 * Set display option for geometry.
	 */
	public void setDisplayOption(PvDisplayOption option);

	/**
	 * Set whether data is an animation.
	 */
	public void setAnimation(boolean animate);

	/**
	 * Write geometry.
	 */
	public boolean write(Writer output, PgJvxSrc[] geom)
							throws IOException;

}
