/*
 * Passes the start of each Box2D contact that involves the ball to the ball, along with the other
 * body; the end, pre-solve and post-solve callbacks do nothing.
 */
package com.evvetro.games.basketball.game;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;

final class CollisionListener implements ContactListener {
    final GameState game;

    CollisionListener(GameState gamestate) {
        game = gamestate;
    }

    @Override
    public final void beginContact(Contact contact) {
        // Contacts that arrive before a ball or its body exists are ignored instead of
        // dereferencing null.
        if ((game.ball == null) || (game.ball.body == null)) {
            return;
        }

        // The ball can be either fixture of the contact, so both sides are checked.
        if (contact.getFixtureA().getBody().equals(game.ball.body)) {
            game.ball.onContact(contact.getFixtureB().getBody());
        } else if (contact.getFixtureB().getBody().equals(game.ball.body)) {
            game.ball.onContact(contact.getFixtureA().getBody());
        }
    }

    @Override
    public final void endContact(Contact contact) { }
    @Override
    public final void postSolve(Contact contact, ContactImpulse impulse) { }
    @Override
    public final void preSolve(Contact contact, Manifold oldManifold) { }
}
