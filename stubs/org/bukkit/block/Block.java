package org.bukkit.block;

/** Stand-in for a block in the world, holding its state. */
public class Block {
	private final BlockState state;

	public Block(BlockState state) {
		this.state = state;
	}

	public BlockState getState() {
		return state;
	}
}
