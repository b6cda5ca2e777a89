/*
 * Plain record with an id, two Node links, active and visible flags, a layer, a position and a
 * speed; the no-argument constructor leaves both links null.
 */
package unnamed;

public final class Body
{
	public int id;
	public Node owner;
	public Node target;
	public boolean active;
	public boolean visible;
	public int layer;
	public int posX;
	public int posY;
	public int speed;

	public Body()
	{
		owner = null;
		target = null;
	}

	public Body(int id, Node owner, Node target,
           boolean active, boolean visible, int layer, int posX, int posY, int speed)
	{
		this.id = id;
		this.owner = owner;
		this.target = target;
		this.active = active;
		this.visible = visible;
		this.layer = layer;
		this.posX = posX;
		this.posY = posY;
		this.speed = speed;
	}
}
