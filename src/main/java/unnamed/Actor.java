/*
 * Runs the per-frame race logic for the three actors in GameCanvas.actors. The state 0 actor moves
 * on its own velocity, with a horn push and a direction flip at the middle line. The state 1 and 2
 * actors either start a timed turn toward a predicted point or steer toward a computed target.
 * Prediction works in three steps: stepTrail fills actors[0].trail with 16 future positions,
 * findNearestTrail matches them against this actor's reach table from updateTrail, and tryOvertake
 * tests contact on scratch copies with clampPath. collideWith and checkTrigger react to contact by
 * writing crashed, hasPendingTurn and cooldown on the other actors.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Actor
  extends Paddle
{
  public int score;
  public int turnState;
  public int delay;
  public int timer3;
  public int cooldown;
  public int pendingBoost;
  public boolean crashed;
  public int speed;
  public int slot;
  public boolean braking;
  public int mode;
  public int fieldBound2;
  public int opponentIndex;
  public int steerRange;
  public int steerScale;
  public int trackOffset;
  public int bound1;
  public int bound2;
  public int side;
  public int fieldBound;
  public int savedX;
  public int savedY;
  public int nearestX;
  public int nearestY;
  public int nearestVx;
  public int nearestVy;
  public int stepCount;
  public boolean pathValid;
  public int fallbackX;
  public int fallbackY;
  public int speedFactor;
  public int lastSpeedFactor;
  public boolean hasPendingTurn;
  public int turnDir;
  public boolean drifting;
  public int difficulty;
  public int frameCounter;
  public int wobble;
  public int targetX;
  public int targetY;
  public int targetVx;
  public int targetVy;
  public boolean wobbleIncreasing;
  /**
   * Filled by clampPath with up to four segment start and end points; count is set only when a
   * path reaches its limit.
   */
  public PathBuffer pathBuffer;
  /**
   * Sixteen steps, written by one of two methods: updateTrail stores reach and reach squared in
   * left/top, and stepTrail stores predicted position and velocity in left/top/right/bottom.
   */
  public Quad[] trail = new Quad[16];
  private int spriteFrame;
  private int hornMode;
  private boolean honking;
  private boolean tapPending;
  private boolean alternate;
  private int tapIndex;
  private boolean aboveMid;
  private int lastY;
  public boolean finished;
  public boolean halfSpeed;
  private boolean cameraFlag;
  
  /**
   * Allocates the trail entries and the path buffer once, so later updates only overwrite their
   * fields.
   */
  public Actor()
  {
    for (int i = 0; i < 16; i++) {
      trail[i] = new Quad();
    }
    pathBuffer = new PathBuffer();
  }
  
  /**
   * init runs before reset() because reset switches on the state it sets. Speed must be assigned
   * before updateTrail, since the reach table is derived from speed.
   */
  public final void resetRace(int flags, int homeX, int homeY, int width, int state, int tick, int linkIndex, int maxY, int maxX, int radius, SpriteImage sprite, int controller, Listener listener)
  {
    super.init(flags, homeX, homeY, width, state, tick, linkIndex, maxY, maxX, radius, sprite, (ParticleEmitter) listener);
    mode = controller;
    hasPendingTurn = false;
    score = 0;
    turnState = 0;
    delay = 0;
    timer3 = 0;
    cooldown = 0;
    pendingBoost = 0;
    lastSpeedFactor = 0;
    speedFactor = 0;
    difficulty = 1;
    wobbleIncreasing = false;
    wobble = 0;
    frameCounter = 0;
    reset();
    switch (super.state)
    {
    case 0: 
      spriteFrame = 0;
      break;
    default: 
      break;
    case 1: 
      // State 1 takes side 0 and state 2 takes side 1, so the two computer actors mirror each
      // other; spriteFrame selects the sprite frame used by render.
      setSide(0);
      speed = GameCanvas.opponentSpeedA;
      updateTrail();
      if (this.listener != null) {
        this.listener.onEvent(6, this);
      }
      spriteFrame = 0;
      break;
    case 2: 
      setSide(1);
      speed = GameCanvas.opponentSpeedB;
      updateTrail();
      if (this.listener != null) {
        this.listener.onEvent(6, this);
      }
      spriteFrame = 1;
    }
  }
  
  /**
   * The two sides mirror each other: fieldBound and fieldBound2 swap, and opponentIndex points at
   * the other computer actor. trackOffset reads maxX, so init must have set maxX first. Any side
   * value other than 0 or 1 leaves every field unchanged.
   */
  public final void setSide(int side)
  {
    switch (side)
    {
    case 0: 
      steerRange = 3;
      steerScale = 1;
      trackOffset = (1392640 - (maxX << 2));
      bound1 = 1392640;
      bound2 = 1160534;
      this.side = side;
      fieldBound = 0;
      fieldBound2 = 1392640;
      opponentIndex = 2;
      return;
    case 1: 
      steerRange = 7;
      steerScale = 5;
      trackOffset = ((maxX << 2));
      bound1 = 232106;
      bound2 = 0;
      this.side = side;
      fieldBound = 1392640;
      fieldBound2 = 0;
      opponentIndex = 1;
      return;
    }
  }
  
  /**
   * In state 0, setHorn(0, false) calls listener.onStop without a null check, so a state 0 actor
   * needs a listener before reset runs.
   */
  public final void reset()
  {
    super.reset();
    targetY = 0;
    drifting = false;
    resetTurn();
    switch (state)
    {
    case 0: 
      setHorn(0, false);
      setAboveMid(false);
      finished = false;
      setDoubleTap(0, false);
      break;
    case 1: 
    case 2: 
    default: 
      halfSpeed = false;
      setCameraMode(false);
      finished = false;
      break;
    }
  }
  
  /**
   * rx and ry are the gains applyDrift later applies to the offset; every call in this class
   * passes 384.
   */
  public final void setTarget(int tx, int ty, int rx, int ry)
  {
    targetX = tx;
    targetY = ty;
    targetVx = rx;
    targetVy = ry;
  }
  
  /**
   * Runs only while bit 0 of flags is set; turnStates 1 to 3 are timed turns, and turnState 4
   * marks a finished turn.
   */
  public final void updateRace(int player, int buttons)
  {
    if ((flags & 0x1) == 1) {
      switch (this.state)
      {
      case 0: 
        stepTrail();
        if (honking)
        {
          // While honking, a unit vector from the current position toward x 0 and a far y (2785280
          // for hornMode 0, otherwise -1392640) is scaled by 2047 and added to the velocity every
          // frame.
          Vec2 honk = new Vec2(-width, 0);
          if (hornMode != 0) {
            honk.vecY = (-1392640 - posY);
          } else {
            honk.vecY = (2785280 - posY);
          }
          honk.normalize();
          honk.scale(2047);
          velX += honk.vecX;
          velY += honk.vecY;
        }
        // lastY is tracked only while aboveMid is set; setAboveMid seeds it so that the first
        // frame cannot report a crossing.
        if (aboveMid)
        {
          // Crossing the middle line reverses the horizontal direction
          if (lastY >= 696320)
          {
            if (posY < 696320)
            {
              width = (-width);
              velX = (-velX);
              this.listener.onEvent(2, this);
            }
          }
          else if (posY >= 696320)
          {
            width = (-width);
            velX = (-velX);
            this.listener.onEvent(2, this);
          }
          lastY = posY;
        }
        break;
      case 1: 
      case 2: 
        // speedFactor is 4096 away from the middle line. Inside the breakZone it is the scaled
        // distance passed through mulFixed with 3891 and then raised by 204.
        speedFactor = (posY - 696320);
        speedFactor = GameCanvas.wrapAngle(speedFactor);
        int breakZone = GameCanvas.toFixed(36);
        if (speedFactor < breakZone)
        {
          speedFactor = GameCanvas.scaleBy(speedFactor, breakZone);
          speedFactor = GameCanvas.mulFixed(speedFactor, 3891);
          speedFactor += 204;
        }
        else
        {
          speedFactor = 4096;
        }
        // After a crash, the lead actor's prediction is refreshed and matched again, so the
        // restart in tickDelay aims at a current point.
        if (crashed)
        {
          GameCanvas.actors[0].stepTrail();
          findNearestTrail();
        }
        switch (turnState)
        {
        case 0: 
          // slot is 1 when actors[0] is not behind this actor. Otherwise the sign of its width,
          // compared with the side, picks 2 or 3. braking is set when actors[0] is outside
          // bound2..bound1.
          if (isBehind(GameCanvas.actors[0]))
          {
            if (((GameCanvas.actors[0].width < 0) && (side == 1)) || ((GameCanvas.actors[0].width > 0) && (side == 0))) {
              slot = 2;
            } else {
              slot = 3;
            }
            braking = !isInBounds();
          }
          else
          {
            braking = false;
            slot = 1;
          }
          switch (mode)
          {
          case 0: 
            // Player control: the key number is steerScale, which is 1 for side 0 and 5 for side
            // 1. A started turn takes its first tickDelay step in the same frame.
            boolean buttonsUsed = canUseItem(steerScale, buttons);
            if (canMove(buttonsUsed))
            {
              findNearestTrail();
              setTurnState(slot);
              tickDelay(buttons);
              return;
            }
            break;
          case 1: 
            // Computer control: the cooldown falls by one each frame, and an attempt is made only
            // on frames divisible by tickModulo once the cooldown is 0. A success sets the
            // cooldown to pendingBoost (10 after the fieldBound2 branch of tryOvertake) or else to
            // delayRate.
            if ((!GameCanvas.dialog.open) && (!GameCanvas.paused))
            {
              difficulty = GameCanvas.readSteer();
              if (cooldown > 0) {
                cooldown -= 1;
              }
              frameCounter += 1;
              if ((frameCounter % GameCanvas.tickModulo == 0) && (cooldown == 0))
              {
                findNearestTrail();
                if (tryOvertake(1))
                {
                  setTurnState(slot);
                  if (pendingBoost != 0)
                  {
                    cooldown = pendingBoost;
                    pendingBoost = 0;
                  }
                  else
                  {
                    cooldown = GameCanvas.delayRate;
                  }
                  tickDelay(player);
                  return;
                }
              }
            }
            break;
          default: 
            break;
          }
          // Reached only when no turn was started this frame; the target chosen below then sets
          // the velocity through applyDrift.
          if (GameCanvas.viewMode != 0)
          {
            setTarget(0, trackOffset, 384, 384);
          }
          else if (slot == 1)
          {
            // Sway around the direction from the lead actor to the home position
            setTarget(0, trackOffset, 384, 384);
            // The wobble steps by 11 and turns once it passes 341, so it swings over -352..352 (31
            // steps of 11 reach 341, the next gives 352). The target is the home point rotated
            // around actors[0] by that wobble at an unchanged distance d.
            int a = GameCanvas.atan2Fixed(targetX - GameCanvas.actors[0].width, targetY - GameCanvas.actors[0].posY);
            if (wobbleIncreasing)
            {
              wobble += 11;
              if (wobble > 341) {
                wobbleIncreasing = false;
              }
            }
            else
            {
              wobble -= 11;
              if (wobble < -341) {
                wobbleIncreasing = true;
              }
            }
            Vec2 v = new Vec2(targetX - GameCanvas.actors[0].width, targetY - GameCanvas.actors[0].posY);
            int d = v.length();
            a = a + wobble & 0xFFF;
            setTarget(GameCanvas.actors[0].width + GameCanvas.mulFixed(d, GameCanvas.cosOf(a)), GameCanvas.actors[0].posY + GameCanvas.mulFixed(d, GameCanvas.sinOf(a)), 384, 384);
            // Clamps x to the same wall range that clampPath and stepTrail use.
            if (targetX > 393216 - maxX) {
              targetX = (393216 - maxX);
            } else if (targetX < -393216 + maxX) {
              targetX = (-393216 + maxX);
            }
          }
          else
          {
            // The target sits maxX<<3 from actors[0], in the direction computeSteer returns; each
            // frame that direction moves only part of the way, so the target circles gradually.
            int tx = maxX << 3;
            int ty = maxX << 3;
            int angle = computeSteer(slot == 2, braking);
            int rx = GameCanvas.mulFixed(tx, GameCanvas.cosOf(angle)) + GameCanvas.actors[0].width;
            int ry = GameCanvas.mulFixed(ty, GameCanvas.sinOf(angle)) + GameCanvas.actors[0].posY;
            setTarget(rx, ry, 384, 384);
          }
          applyDrift();
          return;
        case 1: 
        case 2: 
        case 3: 
          tickDelay(player);
          return;
        // In mode 0 the actor holds its home target while the steerRange key stays down; releasing
        // the key, or any mode 1 frame, returns it to turnState 0.
        case 4: 
          switch (mode)
          {
          case 0: 
            if (!canMove(canUseItem(steerRange, player)))
            {
              resetTurn();
              return;
            }
            setTarget(0, trackOffset, 384, 384);
            applyDrift();
            return;
          case 1: 
            resetTurn();
            return;
          default: 
            return;
          }
        default: 
          return;
        }
      default: 
        break;
      }
    }
  }
  
  /**
   * timer3 takes priority over delay and ends the turn when it reaches zero. With setTurnState's
   * 16, the sixteenth call brings delay to 0 and sets turnState 4.
   */
  public final void tickDelay(int player)
  {
    if (timer3 > 0)
    {
      timer3 -= 1;
      if (timer3 == 0)
      {
        turnState = 4;
      }
      return;
    }
    // A player's turn is cancelled as soon as the steerRange key is released.
    if ((mode == 0) && (!canMove(canUseItem(steerRange, player))))
    {
      resetTurn();
      return;
    }
    if (delay > 0)
    {
      delay -= 1;
      listener.onStep(this);
      // A crash during a turn restarts it as turnState 1 with the remaining delay, so startTurn
      // recomputes the velocity from the latest nearest point.
      if (crashed)
      {
        crashed = false;
        startTurn(1, delay);
      }
    }
    if (delay == 0)
    {
      turnState = 4;
    }
  }
  
  /**
   * Returns false whenever a dialog is open or the game is paused, and otherwise passes
   * buttonsUsed through.
   */
  public final boolean canMove(boolean buttonsUsed)
  {
    return (!GameCanvas.dialog.open) && (!GameCanvas.paused) ? buttonsUsed : false;
  }
  
  /**
   * Copies position and motion, and copies turn and speed fields only from a non-zero state;
   * tryOvertake relies on it to build scratch actors it can move freely.
   */
  private void copyFrom(Actor a)
  {
    flags = a.flags;
    state = a.state;
    width = a.width;
    posY = a.posY;
    maxX = a.maxX;
    velX = a.velX;
    velY = a.velY;
    if (a.state != 0)
    {
      delay = a.delay;
      turnState = a.turnState;
      side = a.side;
      speed = a.speed;
      halfSpeed = a.halfSpeed;
      speedFactor = a.speedFactor;
      lastSpeedFactor = a.lastSpeedFactor;
    }
  }
  
  /**
   * Needs pathValid from a findNearestTrail call this frame. A scratch copy of this actor is
   * placed so that it just touches a scratch copy of actors[0] at the predicted point, moving
   * toward it at speed scaled by speedFactor.
   */
  public final boolean tryOvertake(int sign)
  {
    if (pathValid)
    {
      boolean inGoal = false;
      Actor dummy = new Actor();
      dummy.copyFrom(this);
      
      Actor target = new Actor();
      target.copyFrom(GameCanvas.actors[0]);
      
      dummy.width = savedX;
      dummy.posY = savedY;
      dummy.delay = stepCount;
      dummy.lastSpeedFactor = speedFactor;
      
      Vec2 path = new Vec2(nearestX - savedX, nearestY - savedY);
      
      path.normalize();
      Vec2 dir = new Vec2(path);
      path.scale(speed);
      path.scale(speedFactor);
      
      dummy.velX = path.vecX;
      dummy.velY = path.vecY;
      
      target.width = nearestX;
      target.posY = nearestY;
      target.velX = nearestVx;
      target.velY = nearestVy;
      
      // Backs the scratch actor off along the approach direction by the sum of both radii, so the
      // two copies touch.
      dir.scale(dummy.maxX + target.maxX);
      
      dummy.width = (target.width - dir.vecX);
      dummy.posY = (target.posY - dir.vecY);
      if (target.isPastMid(this))
      {
        // The collision is resolved on the copies only. The velocity actors[0] would get is stored
        // in its fallback fields, and collideWith restores it when the pending turn matches.
        GameCanvas.resolve(target, dummy);
        GameCanvas.actors[0].fallbackX = target.velX;
        GameCanvas.actors[0].fallbackY = target.velY;
        // This branch runs when the resolved velocity heads toward fieldBound2. It succeeds only
        // if the path arrives in at most two segments and lands outside the goal mouth (dials) for
        // this side.
        if (((side == 0) && (target.velY > 0)) || ((side == 1) && (target.velY < 0)))
        {
          if (!target.clampPath(GameCanvas.interceptX(target, fieldBound2), fieldBound2)) {
            return false;
          }
          if (target.pathBuffer.count > 2) {
            return false;
          }
          if (side == 0) {
            inGoal = (target.width >= GameCanvas.dials[0].hands[0].value) && (target.width <= GameCanvas.dials[0].hands[1].value);
          } else {
            inGoal = (target.width >= GameCanvas.dials[1].hands[0].value) && (target.width <= GameCanvas.dials[1].hands[1].value);
          }
          if (inGoal) {
            return false;
          }
          GameCanvas.actors[0].hasPendingTurn = true;
          GameCanvas.actors[0].turnDir = state;
          pendingBoost = 10;
          return true;
        }
        // Gives up when the other computer actor and actors[0] are both within 232106 of the
        // middle and this actor is within 348160.
        int opponentGap = GameCanvas.wrapAngle(GameCanvas.actors[opponentIndex].posY - 696320);
        int puckGap = GameCanvas.wrapAngle(GameCanvas.actors[0].posY - 696320);
        int ownGap = GameCanvas.wrapAngle(posY - 696320);
        if ((opponentGap < 232106) && (puckGap < 232106) && (ownGap < 348160)) {
          return false;
        }
        // A false clampPath result falls through to the final false; any difficulty outside 1 to 4
        // also ends in false.
        if (target.clampPath(GameCanvas.interceptX(target, fieldBound), fieldBound))
        {
          if (GameCanvas.actors[0].drifting) {
            return tryPassSide(target);
          }
          switch (difficulty)
          {
          case 1: 
            GameCanvas.actors[0].hasPendingTurn = true;
            GameCanvas.actors[0].turnDir = state;
            return true;
          case 2: 
            // A count above 1 means the path bounced off a side wall at least once; difficulty 3
            // accepts only a direct path.
            if (target.pathBuffer.count > 1)
            {
              GameCanvas.actors[0].hasPendingTurn = true;
              GameCanvas.actors[0].turnDir = state;
              return true;
            }
            break;
          case 3: 
            if (target.pathBuffer.count < 2)
            {
              GameCanvas.actors[0].hasPendingTurn = true;
              GameCanvas.actors[0].turnDir = state;
              return true;
            }
            break;
          case 4: 
            return tryPassSide(target);
          }
        }
      }
    }
    return false;
  }
  
  /**
   * Checks the landing x against the dials entry at this side's fieldBound end (stepTrail pairs
   * dials[0] with the 1392640 end and dials[1] with the 0 end), inset by this actor's radius on
   * both edges.
   */
  public final boolean tryPassSide(Actor puck)
  {
    if (side == 1)
    {
      if ((puck.width >= GameCanvas.dials[0].hands[0].value + maxX) && (puck.width <= GameCanvas.dials[0].hands[1].value - maxX))
      {
        GameCanvas.actors[0].hasPendingTurn = true;
        GameCanvas.actors[0].turnDir = state;
        return true;
      }
    }
    else if ((puck.width >= GameCanvas.dials[1].hands[0].value + maxX) && (puck.width <= GameCanvas.dials[1].hands[1].value - maxX))
    {
      GameCanvas.actors[0].hasPendingTurn = true;
      GameCanvas.actors[0].turnDir = state;
      return true;
    }
    return false;
  }
  
  /**
   * Every normal turn lasts 16 tickDelay steps.
   */
  public final void setTurnState(int v)
  {
    startTurn(v, 16);
  }
  
  /**
   * Sets the velocity along the line from the saved position to the nearest predicted point. It is
   * scaled by speed, halved when halfSpeed is set, and then by speedFactor.
   */
  public final void startTurn(int v, int delay)
  {
    turnState = v;
    this.delay = delay;
    Vec2 corner = new Vec2(nearestX - savedX, nearestY - savedY);
    switch (turnState)
    {
    default: 
      break;
    case 2: 
      if (side == 0)
      {
        corner.vecX -= 0;corner.vecY += 0;
      }
      else
      {
        corner.vecX += 0;corner.vecY -= 0;
      }
      break;
    case 3: 
      if (side == 0)
      {
        corner.vecX += 0;corner.vecY += 0;
      }
      else
      {
        corner.vecX -= 0;corner.vecY -= 0;
      }
      break;
    }
    corner.normalize();
    if (halfSpeed) {
      corner.scale(speed >> 1);
    } else {
      corner.scale(speed);
    }
    velX = GameCanvas.mulFixed(corner.vecX, speedFactor);
    velY = GameCanvas.mulFixed(corner.vecY, speedFactor);
    lastSpeedFactor = speedFactor;
  }
  
  // Traces a straight run bouncing off the side walls; true if the target is reached within four segments
  public final boolean clampPath(int x, int limit)
  {
    // x is tested against the wall range and stored as a cx endpoint. This call also moves the
    // actor and flips velX, so only scratch copies should be passed in.
    int spread = 786432 - (maxX << 1);
    int min = -393216 + maxX;
    int max = 393216 - maxX;
    pathBuffer.count = 0;
    int i = 0;
    do
    {
      pathBuffer.xs[i] = width;
      pathBuffer.ys[i] = posY;
      if (x < -393216 + maxX)
      {
        // Mirrors the excess past the left wall. With maxX 0, spread is 786432, and an x of
        // -500000 becomes 500000 - 786432 = -286432.
        int overflow = -x - spread;
        pathBuffer.cx[i] = min;
        pathBuffer.cy[i] = GameCanvas.clampY(this, min);
        velX = (-velX);
        x = overflow;
        width = pathBuffer.cx[i];
        posY = pathBuffer.cy[i];
        i++;
      }
      else if (x > 393216 - maxX)
      {
        int overflow = -x + spread;
        pathBuffer.cx[i] = max;
        pathBuffer.cy[i] = GameCanvas.clampY(this, max);
        velX = (-velX);
        x = overflow;
        width = pathBuffer.cx[i];
        posY = pathBuffer.cy[i];
        i++;
      }
      else
      {
        pathBuffer.cx[i] = x;
        pathBuffer.cy[i] = limit;
        width = pathBuffer.cx[i];
        posY = pathBuffer.cy[i];
        i++;
        pathBuffer.count = i;
        return true;
      }
    } while ((i < 4) && (limit == 1392640 ? posY < limit : posY > limit));
    return false;
  }

  // Distance covered after each step and its square
  public final void updateTrail()
  {
    for (int i = 0; i < 16; i++)
    {
      // The reach after i steps; for example, a speed of 8192 gives 3 * 8192 >> 12 = 6 at step 3.
      int pos = i * speed >> 12;
      trail[i].left = pos;
      trail[i].top = (pos * pos);
    }
  }
  
  /**
   * Compares, for each step, the squared distance to actors[0]'s predicted point with this actor's
   * squared reach. That trail must already be filled by stepTrail, which actors[0] runs in its own
   * updateRace.
   */
  public final boolean findNearestTrail()
  {
    boolean foundPreview = false;
    Actor opp = GameCanvas.actors[0];
    int minDelta = Integer.MAX_VALUE;
    int minIdx = 0;
    int next = opp.maxX + maxX;
    int i = 0;
    while (true)
    {
      int dx = opp.trail[i].left - width >> 12;
      int dy = opp.trail[i].top - posY >> 12;
      int d2 = dx * dx + dy * dy;
      int delta = trail[i].top - d2;
      if (delta < 0) {
        delta = -delta;
      }
      if (delta < minDelta)
      {
        minDelta = delta;
        minIdx = i;
        // The exact distance is checked only when the mismatch improves, and the search stops
        // early once reach and distance differ by no more than the two radii combined.
        int dist = GameCanvas.toLocal(GameCanvas.distOf(GameCanvas.toFixed(d2)));
        int dr = GameCanvas.wrapAngle(dist - trail[i].left);
        if (dr << 12 <= next)
        {
          foundPreview = true;
          break;
        }
      }
      i++;
      if (i >= 16) {
        break;
      }
    }
    savedX = width;
    savedY = posY;
    nearestX = opp.trail[minIdx].left;
    nearestY = opp.trail[minIdx].top;
    nearestVx = opp.trail[minIdx].right;
    nearestVy = opp.trail[minIdx].bottom;
    // After an early stop, i is the matched step; without a match i is 16, stepCount becomes 0 and
    // pathValid is false.
    stepCount = (16 - i);
    pathValid = foundPreview;
    return foundPreview;
  }
  
  // Predicts position and velocity for the next 16 steps
  public final void stepTrail()
  {
    int xl = -393216 + maxX;
    int xh = 393216 - maxX;
    int yl = 1392640 - maxX;
    int yh = 0 + maxX;
    int x = width;
    int y = posY;
    int vx = velX;
    int vy = velY;
    int i = 0;
    while (true)
    {
      trail[i].left = x;
      trail[i].top = y;
      trail[i].right = vx;
      trail[i].bottom = vy;
      x += vx;
      y += vy;
      if (!drifting)
      {
        vx = GameCanvas.mulFixed(vx, GameCanvas.damping);
        vy = GameCanvas.mulFixed(vy, GameCanvas.damping);
      }
      // The else-if chain handles only one wall per step. At the y ends, a point inside that end's
      // goal posts stops dead, and anywhere else it bounces.
      if ((x < xl) && (vx <= 0))
      {
        x = xl;
        vx = (-vx);
      }
      else if ((x > xh) && (vx >= 0))
      {
        x = xh;
        vx = (-vx);
      }
      else if ((y > yl) && (vy >= 0))
      {
        if ((x >= GameCanvas.dials[0].hands[0].value) && (x <= GameCanvas.dials[0].hands[1].value))
        {
          vx = 0;
          vy = 0;
          y = yl;
        }
        else
        {
          y = yl;
          vy = (-vy);
        }
      }
      else if ((y < yh) && (vy <= 0))
      {
        if ((x >= GameCanvas.dials[1].hands[0].value) && (x <= GameCanvas.dials[1].hands[1].value))
        {
          vx = 0;
          vy = 0;
          y = yh;
        }
        else
        {
          y = yh;
          vy = (-vy);
        }
      }
      i++;
      if (i >= 16) {
        break;
      }
    }
  }
  
  /**
   * Works on a circle of 4096 (values are masked with 0xFFF). desired comes from side, facing
   * (slot 2), outside (braking), and the x of actors[0] compared with the inset edges.
   */
  public final int computeSteer(boolean facing, boolean outside)
  {
    int xl = GameCanvas.dials[0].hands[0].value + maxX;
    int xh = GameCanvas.dials[0].hands[1].value - maxX;
    int yl = GameCanvas.dials[1].hands[0].value + maxX;
    int yh = GameCanvas.dials[1].hands[1].value - maxX;
    int x = GameCanvas.actors[0].width;
    int angle = GameCanvas.atan2Fixed(width - GameCanvas.actors[0].width, posY - GameCanvas.actors[0].posY);
    angle &= 0xFFF;
    int desired;
    if (side == 1)
    {
      if (facing)
      {
        if (outside) {
          desired = 3328;
        } else if (x < yl) {
          desired = 768;
        } else {
          desired = 256;
        }
      }
      else if (outside) {
        desired = 2816;
      } else if (x > yh) {
        desired = 1280;
      } else {
        desired = 1792;
      }
    }
    else if (facing)
    {
      if (outside) {
        desired = 1280;
      } else if (x > xh) {
        desired = 2816;
      } else {
        desired = 2304;
      }
    }
    else if (outside) {
      desired = 768;
    } else if (x < xl) {
      desired = 3328;
    } else {
      desired = 3840;
    }
    // Take the shorter way round the circle
    int diff;
    if ((angle <= 1024) && (desired == 3328)) {
      diff = -(angle + 4096 - desired);
    } else if ((angle >= 3072) && (desired == 768)) {
      diff = desired + 4096 - angle;
    } else {
      diff = desired - angle;
    }
    // Moves a quarter of the way toward desired. For example, angle 4000 and desired 768 give diff
    // = 768 + 4096 - 4000 = 864, and the result is (4000 + 216) & 0xFFF = 120.
    int result = angle + (diff >> 2);
    result &= 0xFFF;
    return result;
  }
  
  /**
   * Maps a key number to a button mask for the current input mode. Input mode 0 knows keys 4 to 7,
   * input mode 2 knows keys 0 to 7, and any other mode returns false.
   */
  public final boolean canUseItem(int key, int buttons)
  {
    switch (GameCanvas.getInputMode())
    {
    case 0: 
      switch (key)
      {
      case 4: 
        return (buttons & 0x1200) != 0;
      case 5: 
        return (buttons & 0x410) != 0;
      case 6: 
        return (buttons & 0x4800) != 0;
      case 7: 
        return (buttons & 0x7E10) != 0;
      }
      return false;
    case 2: 
      switch (key)
      {
      case 0: 
        return (buttons & 0x40) != 0;
      case 1: 
        return (buttons & 0x400) != 0;
      case 2: 
        return (buttons & 0x1000) != 0;
      case 3: 
        return (buttons & 0x1440) != 0;
      case 4: 
        return (buttons & 0x4000) != 0;
      case 5: 
        return (buttons & 0xF) != 0;
      case 6: 
        return (buttons & 0x100) != 0;
      case 7: 
        return (buttons & 0x410F) != 0;
      }
      return false;
    }
    return false;
  }
  
  public final void collideWith(Actor a)
  {
    // Both actors must be active, in different states and touching, and the other actor must not
    // be in camera mode; index records the other actor's state.
    if (((flags & 0x1) == 1) && ((a.flags & 0x1) == 1) && (!a.cameraFlag) && (a.state != state) && (GameCanvas.collides(this, a)))
    {
      index = a.state;
      tick = 1;
      if (state == 0)
      {
        // Hitting one computer actor marks the other one as crashed.
        if (a.state == 1) {
          GameCanvas.actors[2].crashed = true;
        } else if (a.state == 2) {
          GameCanvas.actors[1].crashed = true;
        }
        // lap(1) is called when the other actor is more than four radii from the middle on either
        // side; otherwise lap(2) is called only when its velY is positive.
        int d = a.posY - 696320;
        if (d > a.maxX << 2) {
          GameCanvas.lap(1);
        } else if (d < -(a.maxX << 2)) {
          GameCanvas.lap(1);
        } else if (a.velY > 0) {
          GameCanvas.lap(2);
        }
        // With a double tap pending for this index, collisions alternate. The first one stops this
        // actor and gives the other a cooldown of delayRate << 2, and the next one resolves
        // normally.
        if ((tapPending) && (tapIndex == index))
        {
          GameCanvas.resolveTap(this, a, true);
          if (alternate)
          {
            GameCanvas.resolveOne(a);
            drifting = false;
            velX = 0;
            velY = 0;
            a.cooldown = (GameCanvas.delayRate << 2);
          }
          else
          {
            drifting = false;
            // A matching pending turn restores the velocity that tryOvertake predicted instead of
            // running a full two-body resolve.
            if ((hasPendingTurn) && (turnDir == index))
            {
              velX = fallbackX;
              velY = fallbackY;
              GameCanvas.resolveOne(a);
            }
            else
            {
              GameCanvas.resolve(this, a);
            }
          }
          alternate = (!alternate);
          hasPendingTurn = false;
        }
        else
        {
          drifting = false;
          GameCanvas.resolveTap(this, a, true);
          if ((hasPendingTurn) && (turnDir == index))
          {
            velX = fallbackX;
            velY = fallbackY;
            GameCanvas.resolveOne(a);
          }
          else
          {
            GameCanvas.resolve(this, a);
          }
          hasPendingTurn = false;
        }
      }
      else
      {
        GameCanvas.resolveTap(this, a, true);
        GameCanvas.resolve(this, a);
      }
      // A turn in progress on either actor is ended by the contact.
      clearPending();
      a.clearPending();
    }
  }
  
  public final void checkTrigger(GameCanvas gameCanvas)
  {
    if ((flags & 0x1) == 1) {
      switch (this.state)
      {
      case 0: 
        // When the state 0 actor hits sectionA, every computer actor with a turn still running is
        // marked as crashed, so tickDelay restarts that turn.
        if (GameCanvas.hits(this, GameCanvas.sectionA))
        {
          if (GameCanvas.actors[2].delay != 0) {
            GameCanvas.actors[2].crashed = true;
          }
          if (GameCanvas.actors[1].delay != 0) {
            GameCanvas.actors[1].crashed = true;
          }
        }
        break;
      case 1: 
        GameCanvas.hits(this, GameCanvas.sectionB);
        break;
      case 2: 
        GameCanvas.hits(this, GameCanvas.sectionC);
      }
    }
  }
  
  public final void resetTurn()
  {
    turnState = 0;
    delay = 0;
    crashed = false;
    slot = 1;
  }
  
  /**
   * Only an active turn is moved to turnState 4, which updateRace then settles through its case 4.
   */
  public final void clearPending()
  {
    if (turnState != 0)
    {
      turnState = 4;
      delay = 0;
      timer3 = 0;
      crashed = false;
    }
  }
  
  /**
   * For side 0, "behind" means the other actor's posY is at least this one's; side 1 mirrors the
   * test.
   */
  public final boolean isBehind(Actor a)
  {
    if (side == 0)
    {
      if (a.posY >= posY) {
        return true;
      }
      return false;
    }
    if (a.posY <= posY) {
      return true;
    }
    return false;
  }
  
  /**
   * Strictly inside bound2..bound1, that is 1160534..1392640 for side 0 and 0..232106 for side 1.
   */
  public final boolean isInBounds()
  {
    if ((GameCanvas.actors[0].posY <= bound2) || (GameCanvas.actors[0].posY >= bound1)) {
      return false;
    }
    return true;
  }
  
  /**
   * Tests this actor's leading edge, posY plus or minus maxX, against the middle line, with the
   * direction taken from the mallet's side.
   */
  public final boolean isPastMid(Actor mallet)
  {
    if (mallet.side == 0)
    {
      if (posY + maxX > 696320) {
        return true;
      }
    }
    else if (posY - maxX < 696320) {
      return true;
    }
    return false;
  }
  
  /**
   * Moves a fraction of the offset set by the gain. With gain 384, an offset of 4096 gives (64 *
   * 384) >> 6 = 384; halfSpeed halves the gain, giving 192.
   */
  public final void applyDrift()
  {
    velX = (targetX - width);
    velY = (targetY - posY);
    if (halfSpeed)
    {
      velX = ((velX >> 6) * (targetVx >> 1) >> 6);
      velY = ((velY >> 6) * (targetVy >> 1) >> 6);
    }
    else
    {
      velX = ((velX >> 6) * targetVx >> 6);
      velY = ((velY >> 6) * targetVy >> 6);
    }
  }
  
  /**
   * Inactive actors do not move; drifting skips the velocity clamp.
   */
  public final void advance()
  {
    if ((flags & 0x1) == 1)
    {
      width += velX;
      posY += velY;
      if (!drifting)
      {
        velX = GameCanvas.clampVel(velX, GameCanvas.damping);
        velY = GameCanvas.clampVel(velY, GameCanvas.damping);
      }
    }
  }
  
  /**
   * Draws only in views 0 and 3, at the animator's screen position converted with toLocal.
   */
  public final void render(Graphics g, int viewMode)
  {
    if ((flags & 0x1) == 1) {
      switch (viewMode)
      {
      case 0: 
      case 3: 
        GameCanvas.drawActor(g, sprite, GameCanvas.toLocal(animator.screen.vecX), GameCanvas.toLocal(animator.screen.vecY), spriteFrame);
        break;
      default: 
        break;
      }
    }
  }
  
  /**
   * Starting the horn fires event 7 or 8 depending on hornMode, and stopping it calls onStop.
   */
  public final void setHorn(int hornMode, boolean honking)
  {
    if (honking)
    {
      this.honking = true;
      this.hornMode = hornMode;
      if (this.hornMode == 0) {
        listener.onEvent(7, this);
      } else {
        listener.onEvent(8, this);
      }
    }
    else
    {
      this.honking = false;
      listener.onStop();
    }
  }
  
  /**
   * alternate is set only when the double tap is enabled, so the first matching collision takes
   * the stopping branch.
   */
  public final void setDoubleTap(int tapIndex, boolean tapPending)
  {
    this.tapPending = tapPending;
    if (this.tapPending)
    {
      this.tapIndex = tapIndex;
      alternate = true;
    }
  }
  
  public final void setAboveMid(boolean aboveMid)
  {
    this.aboveMid = aboveMid;
    // Seeds lastY so that the crossing test in updateRace starts from the current position.
    lastY = posY;
  }
  
  /**
   * Swaps the drawn sprite; while cameraFlag is set, other actors ignore this one in collideWith.
   */
  public final void setCameraMode(boolean mode)
  {
    cameraFlag = mode;
    if (cameraFlag) {
      sprite = GameCanvas.highlightSprite;
    } else {
      sprite = currentSprite;
    }
  }
}
