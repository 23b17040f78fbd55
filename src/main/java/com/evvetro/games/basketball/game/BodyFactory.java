/*
 * Builds box-shaped Box2D bodies from a rectangle given in pixels, dividing by 32 to get world
 * units. createFixture supplies the density, friction, restitution and sensor settings that the
 * caller passes to createBody, which then overwrites the shape field of that FixtureDef.
 */
package com.evvetro.games.basketball.game;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public final class BodyFactory {
	private float left;
	private float top;
	private float width;
	private float height;

	public BodyFactory(float left, float top, float width, float height) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}

	public static Body createBody(PhysicsWorld physics, BodyFactory box, BodyType bodyType, FixtureDef fixtureDef) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = bodyType;
		// The body's origin sits at the rectangle's center because setAsBox centers the box on the
		// origin. For left 64 and width 32, x is (64 + 16) / 32 = 2.5.
		bodyDef.position.x = (box.left + box.width / 2.0f) / 32.0f;
		bodyDef.position.y = (box.top + box.height / 2.0f) / 32.0f;
		bodyDef.linearVelocity.set(0.0f, 0.0f);
		bodyDef.angularVelocity = 0.0f;
		Body body = physics.createBody(bodyDef);

		PolygonShape poly = new PolygonShape();
		poly.setAsBox((0.5f * box.width) / 32.0f, (0.5f * box.height) / 32.0f);
		fixtureDef.shape = poly;
		body.createFixture(fixtureDef);
		poly.dispose();
		body.setTransform(body.getWorldCenter(), body.getAngle());
		return body;
	}

	public static FixtureDef createFixture(float fDensity, float fFriction, float fRestitution, boolean isSensor) {
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = fDensity;
		fixtureDef.friction = fFriction;
		fixtureDef.restitution = fRestitution;
		fixtureDef.isSensor = isSensor;
		return fixtureDef;
	}
}
