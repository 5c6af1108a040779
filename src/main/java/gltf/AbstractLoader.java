/*
 * Holds what a loader works from: a material parser, the asset parameters and the parsed content,
 * all set by the constructor and left public.
 */
package gltf;

import app.asset2.MaterialParser;
import app.params.AssetParams;

public abstract class AbstractLoader<P extends AssetParams, DataContent>
{
	public P asset;
	public MaterialParser<P, DataContent> loader;
	public DataContent content = null;

	public AbstractLoader(MaterialParser<P, DataContent> loader, P asset, DataContent content)
	{
		this.loader = loader;
		this.asset  = asset;
		this.content = content;
	}
}
