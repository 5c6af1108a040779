/*
 * Base node of a 2D actor tree: each actor holds a local position, a world position and a size. A
 * non-null parent ActorGroup adds the actor as a child on construction and later supplies its
 * position, world position and size by child index. setPosition calls invalidate, which refreshes
 * size and then world position from the parent and asks the parent to lay out again. The query and
 * map methods treat a single actor as a collection of one.
 */
package app.scene5;

import collection.ArrayList2;
import app.layout.ActorGroup;
import app.loading.AssetStore;
import app.geometry.FloatPoint;
import app.query.MapDefaults;
import stream.Mappable;
import app.query.QueryDefaults;
import app.query.Queryable;
import app.render.RenderBatch;

public abstract class Actor implements Queryable<Actor>, Mappable<Actor> {

	public final ActorGroup parent;

	public final FloatPoint position = new FloatPoint();
	public final FloatPoint worldPosition = new FloatPoint();
	public final FloatPoint size = new FloatPoint();

	public abstract boolean handleEvent(AssetStore event);

	public abstract void drawOverlay(RenderBatch batch);

	public abstract void drawContent(RenderBatch batch);

	public Actor(ActorGroup parent) {
		this.parent = parent;
		if (parent != null) {
			parent.addChild(this);
		}
	}

	/**
	 * Edges are inclusive: with world position (10, 20) and size (5, 5), x values 10 and 15 both
	 * hit, but 15.01 does not.
	 */
	public boolean hit(float x, float y) {
		FloatPoint size = this.size;
		FloatPoint pos = worldPosition;
		boolean xHit = x >= pos.x && x <= pos.x + size.x;
		boolean yHit = y >= pos.y && y <= pos.y + size.y;
		return xHit && yHit;
	}

	public void renderOverlay(RenderBatch batch) {
		drawOverlay(batch);
	}

	public void render(RenderBatch batch) {
		drawContent(batch);
	}

	public void setPosition(float x, float y) {
		this.position.x = x;
		this.position.y = y;
		invalidate();
	}

	public void invalidate() {
		updateSize();
		updateWorldPosition();
		ActorGroup p = this.parent;
		if (p != null) {
			p.layout();
		}
	}

	public void updateWorldPosition() {
		ActorGroup p = this.parent;
		if (p != null) {
			int index = p.children.indexOf(this);
			// With a parent, the local position set by setPosition is overwritten by the parent's
			// value for this index.
			position.setFrom(p.getChildPosition(index));
			worldPosition.setFrom(p.getChildWorldPosition(index));
			return;
		}
		// A root actor's world position is simply its local position.
		worldPosition.setFrom(position);
	}

	public void updateSize() {
		ActorGroup p = this.parent;
		if (p != null) {
			int index = p.children.indexOf(this);
			this.size.setFrom(p.getChildSize(index));
		}
	}

	@Override
	public <OutputType> ArrayList2<OutputType> mapInto(Mappable.Mapper<Actor, OutputType> visitor, ArrayList2<OutputType> out) {
		out.add(visitor.apply(this));
		return out;
	}

	@Override
	public boolean all(Queryable.Predicate<Actor> visitor) {
		return QueryDefaults.all(this, visitor);
	}

	@Override
	public <Output extends Actor> Output first(Queryable.Predicate<Actor> visitor) {
		//noinspection unchecked
		return visitor.matches(this) ? (Output) this : null;
	}

	@Override
	public <Output extends Actor> ArrayList2<Output> filter(Queryable.Predicate<Actor> visitor, ArrayList2<Output> out) {
		if (visitor.matches(this)) {
			out.add((Output) this);
		}
		return out;
	}

	@Override
	public ArrayList2 filter(Queryable.Predicate visitor) {
		return QueryDefaults.filter(this, visitor);
	}

	@Override
	public ArrayList2 map(Mappable.Mapper visitor) {
		return MapDefaults.map(this, visitor);
	}

}
